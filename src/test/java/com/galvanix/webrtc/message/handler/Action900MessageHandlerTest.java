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
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.service.P2PIncomingNotificationService;
import com.galvanix.webrtc.ui.VoiceIncomingCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Action900MessageHandlerTest {

    private Intent handleCall() {
        Bundle data = new Bundle();
        data.putSerializable(Friend.class.getName(), new Friend(7, "Alice"));
        new Action900MessageHandler().handle(new Message(), data, null);
        return shadowOf(AppConfig.APPLICATION).getNextStartedService();
    }

    private Notification notificationOf(Intent service) {
        Robolectric.buildService(P2PIncomingNotificationService.class, service).create().startCommand(0, 1);
        return AppConfig.APPLICATION.getSystemService(NotificationManager.class).getActiveNotifications()[0].getNotification();
    }

    @Test
    public void foregroundCallOpensTheScreenAndHangUpClosesIt() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(null, handleCall());
        Intent screen = shadowOf(AppConfig.APPLICATION).getNextStartedActivity();
        VoiceIncomingCallActivity activity = Robolectric.buildActivity(VoiceIncomingCallActivity.class, screen).setup().get();
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        activity.findViewById(R.id.hang_up_button).performClick();
        assertTrue(activity.isFinishing());
        host.pause().stop().destroy();
    }

    @Test
    public void backgroundCallPostsANotificationThatOpensTheScreen() {
        Intent service = handleCall();
        assertEquals(IntentAction.ACTION_CALL_INCOMING_NOTIFY, service.getAction());
        Notification notification = notificationOf(service);
        assertEquals("Alice", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent screen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VoiceIncomingCallActivity.class.getName(), screen.getComponent().getClassName());
    }

    @Test
    public void callDuringAPhoneCallTellsOfTheMissedCall() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        AppConfig.APPLICATION.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        Intent service = handleCall();
        assertEquals(IntentAction.ACTION_CALL_INCOMING_BUSY, service.getAction());
        assertEquals("Alice called you while you were on the phone", notificationOf(service).extras.getString(Notification.EXTRA_TEXT));
        host.pause().stop().destroy();
    }
}
