package com.galvanix.webrtc.message.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.TextView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.service.P2PIncomingNotificationService;
import com.galvanix.webrtc.ui.VoiceIncomingCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Action900MessageHandlerTest {

    /** Hands Alice's call to the handler; answers the started service's notification, if any. */
    private Notification call(String action) {
        Bundle data = new Bundle();
        data.putSerializable(Friend.class.getName(), new Friend(7, "Alice"));
        new Action900MessageHandler().handle(new Message(), data, null);
        Intent service = shadowOf(AppConfig.APPLICATION).getNextStartedService();
        assertEquals(action, service == null ? null : service.getAction());
        if (service == null) {
            return null;
        }
        Robolectric.buildService(P2PIncomingNotificationService.class, service).create().startCommand(0, 1);
        return AppConfig.APPLICATION.getSystemService(NotificationManager.class).getActiveNotifications()[0].getNotification();
    }

    @Test
    public void foregroundCallOpensTheScreenAndHangUpClosesIt() {
        Robolectric.buildActivity(Activity.class).setup();
        assertNull(call(null));
        Intent screen = shadowOf(AppConfig.APPLICATION).getNextStartedActivity();
        VoiceIncomingCallActivity activity = Robolectric.buildActivity(VoiceIncomingCallActivity.class, screen).setup().get();
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        activity.findViewById(R.id.hang_up_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundCallPostsANotificationThatOpensTheScreen() {
        Notification notification = call(IntentAction.ACTION_CALL_INCOMING_NOTIFY);
        assertEquals("Alice", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(VoiceIncomingCallActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void callDuringAPhoneCallTellsOfTheMissedCall() {
        Robolectric.buildActivity(Activity.class).setup();
        AppConfig.APPLICATION.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        assertEquals("Alice called you while you were on the phone", call(IntentAction.ACTION_CALL_INCOMING_BUSY).extras.getString(Notification.EXTRA_TEXT));
    }
}
