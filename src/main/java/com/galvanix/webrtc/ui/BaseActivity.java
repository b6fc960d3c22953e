/*
 * Base screen for the plugin's activities. onCreate inflates the layout a subclass names, installs
 * an optional toolbar with id toolbar as the support action bar, and then hands off to the
 * subclass's initComponents. The title and subtitle setters write to that toolbar and do nothing
 * when the layout has none. It also wraps LocalBroadcastManager for registering receivers and
 * sending broadcasts, routes toolbar up navigation into onBackPressed, and reapplies immersive
 * fullscreen flags on focus gain for subclasses that ask for them.
 */
package com.galvanix.webrtc.ui;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.tools.AppTools;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Toolbar toolbar;

    protected abstract void initComponents();

    protected abstract int getContentLayout();


    /**
     * Hook read on every focus gain; returning true makes onWindowFocusChanged hide the status and
     * navigation bars.
     */
    protected boolean isWindowFullscreen() {
        return false;
    }

    /**
     * String resource for the toolbar title; zero or below means no title is set.
     */
    protected int getToolbarTitle(){
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because initToolbar and subclasses look up views in it, and
        // the toolbar is ready before initComponents runs.
        setContentView(getContentLayout());
        initToolbar();
        initComponents();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            setDisplayHomeAsUpEnabled(true);
        }
        // A positive resource id goes through setTitle(int), which resolves the string and writes
        // it straight to the toolbar.
        if (getToolbarTitle() > 0) {
            setTitle(getToolbarTitle());
        }
    }

    public void stopService(Class<? extends Service> clazz) {
        stopService(new Intent(this, clazz));
    }

    public void unregisterLocalReceiver(BroadcastReceiver broadcastReceiver) {
        // Null is ignored so callers can unregister in onDestroy even when the receiver was never
        // created.
        if (broadcastReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    public void registerLocalReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    public void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Finishes directly instead of running the default back handling.
     */
    public void onBackPressed() {
        finish();
    }

    public void setTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void setSubtitle(String title) {
        if (toolbar != null) {
            toolbar.setSubtitle(title);
        }
    }

    public void setSubtitle(int title) {
        if (toolbar != null) {
            toolbar.setSubtitle(title);
        }
    }

    /**
     * Resolves the resource and calls the String overload, so this title also goes only to the
     * toolbar.
     */
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }


    @Override
    public void onClick(View v) {

    }

    protected void setDisplayHomeAsUpEnabled(boolean visible) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
        }
    }

    public void showToastView(String message) {
        AppTools.showToastView(this, message);
    }


    public void onAppInBackground() {

    }


    public void showToastView(int messageStringId) {
        showToastView(getString(messageStringId));
    }

    public void setStatusBarColor(int color) {
        Window window = getWindow();
        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied on every focus gain rather than once, so the bars are hidden
        // again whenever the window regains focus.
        if(hasFocus && isWindowFullscreen()){
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

}
