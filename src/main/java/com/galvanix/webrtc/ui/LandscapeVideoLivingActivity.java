/*
 * Full-screen landscape viewer for one remote video track. It takes the current track from
 * VideoLivingManager, attaches it to a TextureViewRenderer, and closes itself when a local
 * broadcast reports that the member with the intent's ATTR_UID quit or closed video. Taps on the
 * video toggle a close button. onDestroy detaches and releases the renderer, unregisters the
 * receiver and calls VideoLivingManager.cleanup.
 */
package com.galvanix.webrtc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.room.LivekitRoomConfig;
import com.galvanix.webrtc.tools.VideoLivingManager;

import io.livekit.android.renderer.TextureViewRenderer;
import io.livekit.android.room.track.VideoTrack;

import java.util.Objects;

import livekit.org.webrtc.RendererCommon;

public class LandscapeVideoLivingActivity extends BaseActivity {
    private TextureViewRenderer renderer;
    private VideoTrack videoTrack;
    private QuitedBroadcastReceiver quitedBroadcastReceiver;
    private String uid;
    private View closeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // The window flags are added before super.onCreate inflates the layout. They keep the
        // screen on and let the video show over the lock screen, turning the screen on and
        // dismissing the keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setStatusBarColor(Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initComponents() {
        uid = getIntent().getStringExtra("ATTR_UID");
        videoTrack = VideoLivingManager.getCurrVideoTrack();
        renderer = findViewById(R.id.renderer);
        renderer.setOnClickListener(this);
        // The renderer is configured before the track is attached to it.
        LivekitRoomConfig.init(renderer, RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        try {
            videoTrack.addRenderer(renderer);
        } catch (Exception error) {
            supportFinishAfterTransition();
            return;
        }

        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(v -> supportFinishAfterTransition());
        quitedBroadcastReceiver = new QuitedBroadcastReceiver();
        registerLocalReceiver(quitedBroadcastReceiver, quitedBroadcastReceiver.getIntentFilter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The track is detached before the renderer is released, so frames are not delivered to a
        // released renderer.
        if (videoTrack != null) {
            videoTrack.removeRenderer(renderer);
        }
        if (renderer != null) {
            renderer.release();
        }
        videoTrack = null;
        // A receiver left null by the early return in initComponents is ignored by
        // unregisterLocalReceiver.
        unregisterLocalReceiver(quitedBroadcastReceiver);
        VideoLivingManager.cleanup();
    }

    @Override
    public void onClick(View v) {
        if (closeView.getVisibility() == View.VISIBLE) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_livekit_video_living;
    }

    @Override
    protected boolean isWindowFullscreen() {
        return true;
    }


    public class QuitedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String uid = intent.getStringExtra("ATTR_UID");
            // Objects.equals treats two nulls as equal. With no ATTR_UID in either intent the
            // activity finishes on any such broadcast, while uid "a" ignores a broadcast carrying
            // "b".
            if (Objects.equals(LandscapeVideoLivingActivity.this.uid, uid)) {
                supportFinishAfterTransition();
            }
        }

        IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(IntentAction.ACTION_MEETING_MEMBER_QUITED);
            intentFilter.addAction(IntentAction.ACTION_MEETING_VIDEO_CLOSED);
            return intentFilter;
        }
    }

}
