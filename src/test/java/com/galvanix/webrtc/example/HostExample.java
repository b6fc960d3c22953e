package com.galvanix.webrtc.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.request.MeetInviteRequest;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.app.FriendDatabase;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.message.handler.Action900MessageHandler;
import com.galvanix.webrtc.service.RoomLivingNotificationService;
import com.galvanix.webrtc.tools.VideoLivingManager;
import com.galvanix.webrtc.ui.FriendSelectorActivity;
import com.galvanix.webrtc.ui.LandscapeVideoLivingActivity;
import com.galvanix.webrtc.ui.MeetingInviteMemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

import io.livekit.android.room.track.VideoTrack;

/**
 * The host app's part, run under Robolectric: sets the user and the servers, does the host's part
 * of the job named by -Djob with the input given as -D properties (see README.md), and prints what
 * the plug-in shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    private static String get(String key, String value) {
        return System.getProperty(key, value);
    }

    @Test
    public void run() throws Exception {
        AppConfig.CURR_UID = Long.parseLong(get("uid", "1"));
        AppConfig.CURR_NAME = get("name", "Me");
        AppConfig.API_SERVER_URL = get("api", "http://localhost:8090/");
        AppConfig.LIVEKIT_SERVER_URL = get("livekit", "ws://localhost:7880");
        boolean group = Boolean.parseBoolean(get("group", "false"));
        FriendDatabase.save(group, Arrays.asList(friends(get("friends", "2:Bob,3:Carl,5:Eve"))));
        String job = get("job", "call");
        if (job.equals("call")) {
            if (!get("state", "").equals("background")) {
                Robolectric.buildActivity(Activity.class).setup();
            }
            if (get("state", "").equals("busy")) {
                AppConfig.APPLICATION.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
            }
            Bundle data = new Bundle();
            data.putSerializable(Friend.class.getName(), friends(get("caller", "7:Alice"))[0]);
            new Action900MessageHandler() {
                @Override
                protected byte getCallType() {
                    return (byte) (Boolean.getBoolean("video") ? 1 : 0);
                }
            }.handle(new Message(), data, null);
            showStarted();
        } else if (job.equals("picker") || job.equals("invite")) {
            Intent intent = new Intent().putExtra("ATTR_GROUP_MODE", group);
            for (String extra : new String[]{"excluded", "optional", "selected"}) {
                intent.putExtra("ATTR_" + extra.toUpperCase() + "_UID_LIST", uids(get(extra, "")));
            }
            pick(job.equals("picker") ? FriendSelectorActivity.class : MeetingInviteMemberActivity.class, intent);
        } else if (job.equals("keepalive")) {
            ShadowSettings.setCanDrawOverlays(Boolean.parseBoolean(get("overlay", "true")));
            startService(new Intent(AppConfig.APPLICATION, RoomLivingNotificationService.class)
                    .putExtra(LivekitRoom.class.getName(), room()).putExtra("ATTR_TARGET_CLASS", FriendSelectorActivity.class));
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(AppConfig.APPLICATION.getSystemService(WindowManager.class))).getViews()) {
                System.out.println("floating window: " + texts(window));
            }
        } else if (job.equals("video")) {
            VideoLivingManager.setCurrVideoTrack(new VideoTrack("camera", new livekit.org.webrtc.VideoTrack(1)) {
            });
            Intent intent = new Intent(AppConfig.APPLICATION, LandscapeVideoLivingActivity.class).putExtra("ATTR_UID", get("member", "5"));
            Activity activity = show(Robolectric.buildActivity(LandscapeVideoLivingActivity.class, intent).setup().get());
            LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent(IntentAction.ACTION_MEETING_MEMBER_QUITED).putExtra("ATTR_UID", get("quit", "5")));
            System.out.println("member " + get("quit", "5") + " quits: the video screen " + (activity.isFinishing() ? "closes" : "stays"));
        }
    }

    /** Opens the picker, types the keyword, checks the rows, confirms and prints the result. */
    static Activity pick(Class<? extends FriendSelectorActivity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent.setClass(AppConfig.APPLICATION, type)).setup().get();
        if (System.getProperty("keyword") != null) {
            ((TextView) activity.findViewById(R.id.searchView)).setText(System.getProperty("keyword"));
        }
        for (long uid : uids(get("check", ""))) {
            activity.findViewById(R.id.recyclerView).findViewWithTag(new Friend(uid, null)).performClick();
        }
        show(activity).findViewById(R.id.button).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        System.out.println(result == null ? "toast: " + ShadowToast.getTextOfLatestToast() : "result: " + (result.hasExtra("ATTR_LIST")
                ? result.getSerializableExtra("ATTR_LIST") : ((MeetInviteRequest) result.getSerializableExtra(MeetInviteRequest.class.getName())).getMember()));
        return activity;
    }

    static LivekitRoom room() {
        LivekitRoom room = new LivekitRoom();
        room.setTag(get("tag", "100001"));
        room.setTitle(System.getProperty("title"));
        room.setUid(Long.parseLong(get("host", String.valueOf(AppConfig.CURR_UID))));
        room.setName(get("hostName", AppConfig.CURR_NAME));
        room.add(AppConfig.CURR_UID, AppConfig.CURR_NAME);
        for (Friend friend : friends(get("members", "2:Bob,3:Carl"))) {
            room.add(friend.id, friend.name);
        }
        return room;
    }

    static long[] uids(String list) {
        return Arrays.stream(list.split(",")).filter(s -> !s.isEmpty()).mapToLong(Long::parseLong).toArray();
    }

    /** "1:Ann,2:Bob" as friends. */
    static Friend[] friends(String list) {
        return Arrays.stream(list.split(",")).map(s -> new Friend(Long.parseLong(s.split(":")[0]), s.split(":")[1])).toArray(Friend[]::new);
    }

    /** Opens the screen and runs the service that the plug-in started, and prints what they show. */
    static Activity showStarted() throws Exception {
        Intent intent = shadowOf(AppConfig.APPLICATION).getNextStartedActivity();
        Intent service = shadowOf(AppConfig.APPLICATION).getNextStartedService();
        if (service != null) {
            startService(service);
        }
        return intent == null ? null : show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
    }

    static void startService(Intent service) throws Exception {
        Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        for (StatusBarNotification sbn : AppConfig.APPLICATION.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification n = sbn.getNotification();
            System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " | " + n.extras.get(Notification.EXTRA_TEXT)
                    + (n.contentIntent == null ? "" : " | tap opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName()));
        }
    }

    static Activity show(Activity activity) {
        ShadowLooper.idleMainLooper();
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    /** The visible texts of a view tree, in order. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
