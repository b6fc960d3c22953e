package com.galvanix.webrtc.message.handler;

import static org.junit.Assert.assertEquals;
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

    /** Hands Alice's call to the handler; answers what the started service then posts. */
    private static Notification call(String action) {
        Bundle data = new Bundle();
        data.putSerializable(Friend.class.getName(), new Friend(7, "Alice"));
        new Action900MessageHandler().handle(new Message(), data, null);
        Intent service = shadowOf(AppConfig.APPLICATION).getNextStartedService();
        assertEquals("com.galvanix.meeting.plugin.ACTION_CALL_INCOMING_" + action, service.getAction());
        Robolectric.buildService(P2PIncomingNotificationService.class, service).create().startCommand(0, 1);
        return AppConfig.APPLICATION.getSystemService(NotificationManager.class).getActiveNotifications()[0].getNotification();
    }

    @Test
    public void callGoesToTheNotificationInBackgroundTheScreenInForegroundAndTheBusyNotice() {
        Notification notification = call("NOTIFY");
        assertEquals("Alice", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent screen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VoiceIncomingCallActivity.class.getName(), screen.getComponent().getClassName());
        VoiceIncomingCallActivity activity = Robolectric.buildActivity(VoiceIncomingCallActivity.class, screen).setup().get();
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        activity.findViewById(R.id.hang_up_button).performClick();
        assertTrue(activity.isFinishing());

        Robolectric.buildActivity(Activity.class).setup();
        new Action900MessageHandler().handle(new Message(), new Bundle(), null);
        assertEquals(VoiceIncomingCallActivity.class.getName(), shadowOf(AppConfig.APPLICATION).getNextStartedActivity().getComponent().getClassName());

        AppConfig.APPLICATION.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        assertEquals("Alice called you while you were on the phone", call("BUSY").extras.getString(Notification.EXTRA_TEXT));
    }
}
