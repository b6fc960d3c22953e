/*
 * Static helpers over the application: an activity registry and a started count that
 * MeetingApplication's lifecycle callbacks keep current, activity launches from the application
 * context, API logo URLs and local broadcasts.
 */
package com.galvanix.webrtc.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.ui.LivekitMeetingCallerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class App {

    static final List<Activity> ACTIVITIES = new ArrayList<>();
    static int startedCount;

    public static boolean isInBackground() {
        // True when no activity sits between onStart and onStop.
        return startedCount <= 0;
    }

    public static boolean isPhoneCallBusy(Context context) {
        return context.getSystemService(AudioManager.class).getMode() == AudioManager.MODE_IN_CALL;
    }

    public static void startActivity(Intent intent) {
        AppConfig.APPLICATION.startActivity(intent);
    }

    public static String getLogo(long uid) {
        return AppConfig.API_SERVER_URL + "logo/" + uid;
    }

    public static void startMeetRingActivity(LivekitRoom room) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the launch goes through the application
        // context, not an activity.
        startActivity(new Intent(AppConfig.APPLICATION, LivekitMeetingCallerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(LivekitRoom.class.getName(), room));
    }

    public static void finish(Class<? extends Activity> type) {
        // Iterates over a copy, so changes to the list while activities finish cannot break the
        // loop; only exact class matches finish, not subclasses.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            if (activity.getClass() == type) {
                activity.finish();
            }
        }
    }

    public static void sendGlobalEvent(String key, Map<String, Object> data) {
        // The map is copied into a HashMap so it travels as one Serializable extra named "data"
        // under the action key.
        LocalBroadcastManager.getInstance(AppConfig.APPLICATION).sendBroadcast(new Intent(key).putExtra("data", new HashMap<>(data)));
    }
}
