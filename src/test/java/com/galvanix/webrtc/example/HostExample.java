package com.galvanix.webrtc.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.message.handler.Action900MessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host app's part, run under Robolectric: sets the user and the servers, does what the host
 * does for the job named by -Djob, and prints what the plug-in then shows. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        AppConfig.CURR_UID = Long.getLong("uid", 1);
        AppConfig.CURR_NAME = System.getProperty("name", "Me");
        AppConfig.API_SERVER_URL = System.getProperty("api", "http://localhost:8090/");
        AppConfig.LIVEKIT_SERVER_URL = System.getProperty("livekit", "ws://localhost:7880");
        switch (System.getProperty("job", "call")) {
            case "call":
                incomingCall();
                break;
            default:
                throw new IllegalArgumentException("unknown job " + System.getProperty("job"));
        }
    }

    /** -Dcaller=ID:NAME -Dstate=foreground|background|busy -Dvideo=true */
    private void incomingCall() throws Exception {
        String state = System.getProperty("state", "foreground");
        if (!state.equals("background")) {
            Robolectric.buildActivity(Activity.class).setup();
        }
        if (state.equals("busy")) {
            AppConfig.APPLICATION.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        }
        Bundle data = new Bundle();
        data.putSerializable(Friend.class.getName(), friends(System.getProperty("caller", "7:Alice"))[0]);
        boolean video = Boolean.getBoolean("video");
        new Action900MessageHandler() {
            @Override
            protected byte getCallType() {
                return (byte) (video ? 1 : 0);
            }
        }.handle(new Message(), data, null);
        showStarted();
    }

    /** "1:Ann,2:Bob" as friends. */
    static Friend[] friends(String list) {
        String[] items = list.split(",");
        Friend[] friends = new Friend[items.length];
        for (int i = 0; i < items.length; i++) {
            String[] parts = items[i].split(":", 2);
            friends[i] = new Friend(Long.parseLong(parts[0]), parts[1]);
        }
        return friends;
    }

    /** Opens the screen or runs the service that the plug-in started, and prints what it shows. */
    static Activity showStarted() throws Exception {
        Activity activity = null;
        Intent intent = shadowOf(AppConfig.APPLICATION).getNextStartedActivity();
        if (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            print(activity);
        }
        Intent service = shadowOf(AppConfig.APPLICATION).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
            ShadowLooper.idleMainLooper();
            printNotifications();
        }
        return activity;
    }

    static void print(Activity activity) {
        ShadowLooper.idleMainLooper();
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
    }

    static void printNotifications() {
        for (StatusBarNotification sbn : AppConfig.APPLICATION.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification n = sbn.getNotification();
            Intent tap = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " | " + n.extras.get(Notification.EXTRA_TEXT)
                    + (tap == null ? "" : " | tap opens " + tap.getComponent().getShortClassName()));
        }
    }

    /** The visible texts of a view tree, in order. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
