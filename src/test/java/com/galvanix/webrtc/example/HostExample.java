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
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.request.MeetInviteRequest;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.app.FriendDatabase;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.entity.Friend;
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
            case "picker":
            case "invite":
                pick(System.getProperty("job").equals("picker") ? FriendSelectorActivity.class : MeetingInviteMemberActivity.class);
                break;
            case "keepalive":
                keepAlive();
                break;
            case "video":
                video();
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

    /**
     * -Dfriends=1:Ann,2:Bob -Dgroup=true -Dexcluded=1,2 -Doptional=1,2 -Dselected=1 -Dkeyword=A
     * -Dcheck=2,3: the picker on those friends; checks the rows, confirms, prints the result.
     */
    private Activity pick(Class<? extends FriendSelectorActivity> type) {
        boolean group = Boolean.getBoolean("group");
        FriendDatabase.save(group, Arrays.asList(friends(System.getProperty("friends", "1:Ann,2:Bob,3:Carl,5:Eve"))));
        Intent intent = new Intent(AppConfig.APPLICATION, type).putExtra("ATTR_GROUP_MODE", group);
        for (String extra : new String[]{"excluded", "optional", "selected"}) {
            intent.putExtra("ATTR_" + extra.toUpperCase() + "_UID_LIST", uids(System.getProperty(extra, "")));
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        if (System.getProperty("keyword") != null) {
            ((TextView) activity.findViewById(R.id.searchView)).setText(System.getProperty("keyword"));
        }
        for (long uid : uids(System.getProperty("check", ""))) {
            activity.findViewById(R.id.recyclerView).findViewWithTag(new Friend(uid, null)).performClick();
        }
        print(activity);
        activity.findViewById(R.id.button).performClick();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(activity).getResultIntent();
        if (result != null) {
            Object list = result.getSerializableExtra("ATTR_LIST");
            MeetInviteRequest request = (MeetInviteRequest) result.getSerializableExtra(MeetInviteRequest.class.getName());
            System.out.println("result: " + (list != null ? list : request.getMember()));
        }
        return activity;
    }

    /** -Dtag=100001 -Dtitle=Daily -Dmembers=1:Me,2:Bob -Doverlay=true: the service for that room. */
    private void keepAlive() throws Exception {
        ShadowSettings.setCanDrawOverlays(Boolean.parseBoolean(System.getProperty("overlay", "true")));
        Intent intent = new Intent(AppConfig.APPLICATION, RoomLivingNotificationService.class)
                .putExtra(LivekitRoom.class.getName(), room()).putExtra("ATTR_TARGET_CLASS", FriendSelectorActivity.class);
        Robolectric.buildService(RoomLivingNotificationService.class, intent).create().startCommand(0, 1);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        printNotifications();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(AppConfig.APPLICATION.getSystemService(WindowManager.class))).getViews()) {
            System.out.println("floating window: " + texts(window));
        }
    }

    /** -Dmember=5 -Dquit=6: the full-screen video of member 5, then member 6 quits. */
    private void video() {
        VideoLivingManager.setCurrVideoTrack(new VideoTrack("camera", new livekit.org.webrtc.VideoTrack(1)) {
        });
        Intent intent = new Intent(AppConfig.APPLICATION, LandscapeVideoLivingActivity.class).putExtra("ATTR_UID", System.getProperty("member", "5"));
        Activity activity = Robolectric.buildActivity(LandscapeVideoLivingActivity.class, intent).setup().get();
        print(activity);
        String quit = System.getProperty("quit", "5");
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent(IntentAction.ACTION_MEETING_MEMBER_QUITED).putExtra("ATTR_UID", quit));
        System.out.println("member " + quit + " quits: the video screen " + (activity.isFinishing() ? "closes" : "stays"));
    }

    static LivekitRoom room() {
        LivekitRoom room = new LivekitRoom();
        room.setTag(System.getProperty("tag", "100001"));
        room.setTitle(System.getProperty("title"));
        room.setUid(AppConfig.CURR_UID);
        room.setName(AppConfig.CURR_NAME);
        room.add(AppConfig.CURR_UID, AppConfig.CURR_NAME);
        for (Friend friend : friends(System.getProperty("members", "2:Bob,3:Carl"))) {
            room.add(friend.id, friend.name);
        }
        return room;
    }

    static long[] uids(String list) {
        return Arrays.stream(list.split(",")).filter(s -> !s.isEmpty()).mapToLong(Long::parseLong).toArray();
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
