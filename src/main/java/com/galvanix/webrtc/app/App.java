package com.galvanix.webrtc.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in's calls on the application; MeetingApplication keeps its activity list.
 */
public class App {

    static final List<Activity> ACTIVITIES = new ArrayList<>();
    static int startedCount;

    /**
     * True while none of the app's activities is started.
     */
    public static boolean isInBackground() {
        return startedCount <= 0;
    }

    public static boolean isPhoneCallBusy(Context context) {
        return context.getSystemService(AudioManager.class).getMode() == AudioManager.MODE_IN_CALL;
    }

    public static void startActivity(Intent intent) {
        AppConfig.APPLICATION.startActivity(intent);
    }

    /**
     * The user's logo on the meeting API server.
     */
    public static String getLogo(long uid) {
        return AppConfig.API_SERVER_URL + "logo/" + uid;
    }
}
