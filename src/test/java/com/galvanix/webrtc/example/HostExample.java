package com.galvanix.webrtc.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.request.MeetInviteRequest;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.app.FriendDatabase;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.message.handler.Action900MessageHandler;
import com.galvanix.webrtc.room.LivekitRoomCompat;
import com.galvanix.webrtc.tools.VideoLivingManager;
import com.galvanix.webrtc.ui.CreateFastMeetingActivity;
import com.galvanix.webrtc.ui.FriendSelectorActivity;
import com.galvanix.webrtc.ui.LandscapeVideoLivingActivity;
import com.galvanix.webrtc.ui.LivekitMeetingCalleeActivity;
import com.galvanix.webrtc.ui.LivekitMeetingCallerActivity;
import com.galvanix.webrtc.ui.MeetingInviteMemberActivity;
import com.galvanix.webrtc.widget.FloatWindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import io.livekit.android.room.track.VideoTrack;
import livekitserver.LivekitServerStandIn;

/**
 * The host app under Robolectric: does the host's part of -Djob with -D input (README.md) and
 * prints what the plug-in shows.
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
        boolean group = Boolean.getBoolean("group");
        FriendDatabase.save(group, Arrays.asList(friends(get("friends", "2:Bob,3:Carl,5:Eve"))));
        LocalBroadcastManager.getInstance(AppConfig.APPLICATION).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("event " + intent.getAction() + ": " + intent.getSerializableExtra("data"));
            }
        }, new IntentFilter("ACTION_MEETING_FINISHED"));
        String job = get("job", "call");
        Intent intent = new Intent().putExtra("ATTR_GROUP_MODE", group).putExtra(LivekitRoom.class.getName(), room());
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
            openStarted();
        } else if (job.equals("picker") || job.equals("invite") || job.equals("meeting")) {
            for (String extra : new String[]{"excluded", "optional", "selected"}) {
                intent.putExtra("ATTR_" + extra.toUpperCase() + "_UID_LIST", uids(get(extra, "")));
            }
            Activity picker = open(intent.setClass(AppConfig.APPLICATION, job.equals("picker") ? FriendSelectorActivity.class
                    : job.equals("invite") ? MeetingInviteMemberActivity.class : CreateFastMeetingActivity.class)).get();
            if (System.getProperty("keyword") != null) {
                ((TextView) picker.findViewById(R.id.searchView)).setText(System.getProperty("keyword"));
            }
            for (long uid : uids(get("check", ""))) {
                picker.findViewById(R.id.recyclerView).findViewWithTag(new Friend(uid, null)).performClick();
            }
            show(picker);
            picker.findViewById(R.id.button).performClick();
            Intent result = shadowOf(picker).getResultIntent();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "; result: " + (result == null ? null : result.hasExtra("ATTR_LIST")
                    ? result.getSerializableExtra("ATTR_LIST") : ((MeetInviteRequest) result.getSerializableExtra(MeetInviteRequest.class.getName())).getMember()));
            if (job.equals("meeting")) {
                meeting(openStarted());
            }
        } else if (job.equals("callee")) {
            meeting(open(intent.setClass(AppConfig.APPLICATION, LivekitMeetingCalleeActivity.class)));
        } else if (job.equals("video")) {
            VideoLivingManager.setCurrVideoTrack(new VideoTrack("camera", new livekit.org.webrtc.VideoTrack(1)) {
            });
            Activity video = open(intent.setClass(AppConfig.APPLICATION, LandscapeVideoLivingActivity.class).putExtra("ATTR_UID", get("member", "5"))).get();
            LocalBroadcastManager.getInstance(video).sendBroadcastSync(new Intent("com.galvanix.meeting.plugin.ACTION_MEETING_MEMBER_QUITED").putExtra("ATTR_UID", get("quit", "5")));
            System.out.println(get("quit", "5") + " quits: " + (video.isFinishing() ? "closed" : "open"));
        }
    }

    private void meeting(ActivityController<? extends Activity> controller) throws Exception {
        LivekitMeetingCallerActivity screen = (LivekitMeetingCallerActivity) controller.get();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        Field field = LivekitMeetingCallerActivity.class.getDeclaredField("room");
        field.setAccessible(true);
        LivekitServerStandIn server = new LivekitServerStandIn((LivekitRoomCompat) field.get(screen));
        server.connect("1", members(get("joined", "2:Bob")));
        for (String message : get("messages", "").split(";")) {
            if (!message.isEmpty()) {
                server.send(Long.parseLong(message.split(":")[0]), message.split(":")[1], message.split(":", 3)[2]);
            }
        }
        Thread.sleep(500);
        show(screen);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        ViewGroup menu = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.bottom_menu_bar)).getChildAt(1);
        if (!get("share", "").isEmpty()) {
            ((CompoundButton) menu.getChildAt(3)).setChecked(true);
            Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
            shadowOf(screen).receiveResult(capture, get("share", "").equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
            System.out.println("screen sharing: " + shadowOf(AppConfig.APPLICATION).getNextStartedService() + ", switch on: " + ((CompoundButton) menu.getChildAt(3)).isChecked());
        }
        if (Boolean.getBoolean("more")) {
            menu.getChildAt(4).performClick();
            System.out.println("more menu: " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        }
        if (Boolean.getBoolean("minimize")) {
            ShadowSettings.setCanDrawOverlays(Boolean.getBoolean("overlay"));
            screen.onSupportNavigateUp();
            startService(shadowOf(AppConfig.APPLICATION).getNextStartedService());
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(AppConfig.APPLICATION.getSystemService(WindowManager.class))).getViews()) {
                System.out.println(window instanceof FloatWindowView ? "floating window: " + texts(window) : "");
            }
        }
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    static Map<Long, String> members(String list) {
        return Arrays.stream(friends(list)).collect(Collectors.toMap(friend -> friend.id, friend -> friend.name));
    }

    static LivekitRoom room() {
        LivekitRoom room = new LivekitRoom();
        room.setTag(System.getProperty("tag"));
        room.setTitle(System.getProperty("title"));
        room.setUid(Long.parseLong(get("host", get("uid", "1"))));
        room.add(AppConfig.CURR_UID, AppConfig.CURR_NAME);
        room.addAll(members(get("members", "2:Bob,3:Carl")));
        return room;
    }

    static long[] uids(String list) {
        return Arrays.stream(list.split(",")).filter(s -> !s.isEmpty()).mapToLong(Long::parseLong).toArray();
    }

    static Friend[] friends(String list) {
        return Arrays.stream(list.split(",")).map(s -> new Friend(Long.parseLong(s.split(":")[0]), s.split(":")[1])).toArray(Friend[]::new);
    }

    static ActivityController<? extends Activity> openStarted() throws Exception {
        Intent service = shadowOf(AppConfig.APPLICATION).getNextStartedService();
        if (service != null) {
            startService(service);
        }
        Intent intent = shadowOf(AppConfig.APPLICATION).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        show(controller.get());
        return controller;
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

    static void show(Activity activity) {
        ShadowLooper.idleMainLooper();
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
    }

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
