/*
 * Shows an incoming one-to-one call with the caller's name, taken from the intent's serialized
 * Friend, and a label that subclasses may replace; hanging up only closes the screen.
 */
package com.galvanix.webrtc.ui;

import android.widget.TextView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.service.P2PIncomingNotificationService;

public class VoiceIncomingCallActivity extends BaseActivity {

    @Override
    protected void initComponents() {
        // Done first, so the notification service's onDestroy can take its foreground notice down
        // once this screen is showing.
        stopService(P2PIncomingNotificationService.class);
        Friend caller = (Friend) getIntent().getSerializableExtra(Friend.class.getName());
        ((TextView) findViewById(R.id.name)).setText(caller.name);
        ((TextView) findViewById(R.id.subtitle)).setText(getCallLabel());
        findViewById(R.id.hang_up_button).setOnClickListener(v -> finish());
    }

    protected int getCallLabel() {
        return R.string.label_call_incoming_voice;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_incoming_call;
    }
}
