/*
 * Process-wide setup: publishes the application in AppConfig, creates the call notification
 * channel and tracks activities for App. Creating and destroying an activity adds and removes its
 * entry in App.ACTIVITIES, while start and stop move App.startedCount, which App.isInBackground
 * reads.
 */
package com.galvanix.webrtc.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Bundle;

import com.galvanix.meeting.plugin.R;

/**
 * Not App itself: App's static startActivity(Intent) would clash with Context's.
 */
public class MeetingApplication extends Application implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because App and LivekitRoomCompat build intents, broadcasts and rooms on this
        // context.
        AppConfig.APPLICATION = this;
        App.ACTIVITIES.clear();
        // Both are reset before the callbacks are registered, so tracking starts from an empty
        // state.
        App.startedCount = 0;
        registerActivityLifecycleCallbacks(this);
        // High importance lets this channel's notifications appear as heads-up alerts; creating a
        // channel whose id already exists does not duplicate it.
        NotificationChannel channel = new NotificationChannel("REALTIME_CALL_NOTIFICATION", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
        getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        App.ACTIVITIES.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        App.startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        App.startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        App.ACTIVITIES.remove(activity);
    }
}
