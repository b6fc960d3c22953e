/*
 * Runs the plug-in's screens under Robolectric as -D system properties direct, and prints what
 * each screen, notification, toast and sound shows. run sets the AppConfig globals and the friend
 * list, then takes one branch by -Djob. Screens and services the plug-in starts are taken from the
 * shadow application's queues by openStarted: it runs the service with startService and opens the
 * started activity, or else the notification's tap intent, with open. answer and meeting then act
 * on the opened screen, and meeting hands it to LivekitServerStandIn to replay -Dmessages. PLAYERS
 * is filled by the media-player create listener and read by show.
 */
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
import android.media.MediaPlayer;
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
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.app.FriendDatabase;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.message.handler.Action900MessageHandler;
import com.galvanix.webrtc.service.RoomIncomingNotificationService;
import com.galvanix.webrtc.tools.VideoLivingManager;
import com.galvanix.webrtc.ui.CreateFastMeetingActivity;
import com.galvanix.webrtc.ui.FriendSelectorActivity;
import com.galvanix.webrtc.ui.LandscapeVideoLivingActivity;
import com.galvanix.webrtc.ui.LivekitMeetingCalleeActivity;
import com.galvanix.webrtc.ui.LivekitMeetingCallerActivity;
import com.galvanix.webrtc.ui.MeetingIncomingActivity;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    /**
     * Static, so it outlives one test instance; run clears it at its start so a second run in the
     * same process reports only its own players.
     */
    private static final List<MediaPlayer> PLAYERS = new ArrayList<>();

    /**
     * Gives the default only when the property is unset; a property set to an empty string gives
     * "", as "-Dstate=" does.
     */
    private static String get(String key, String value) {
        return System.getProperty(key, value);
    }

    @Test
    public void run() throws Exception {
        // Set first because room() reads CURR_UID and CURR_NAME when the intent is built below.
        AppConfig.CURR_UID = Long.parseLong(get("uid", "1"));
        AppConfig.CURR_NAME = get("name", "Me");
        AppConfig.API_SERVER_URL = get("api", "http://localhost:8090/");
        AppConfig.LIVEKIT_SERVER_URL = get("livekit", "ws://localhost:7880");
        PLAYERS.clear();
        // Every data source reports a 60000 ms duration and no preparation delay, so players the
        // plug-in creates can prepare and start under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Records each player so show can tell which ones are playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(player));
        // Boolean.getBoolean reads the system property and is true only for "true", ignoring case;
        // unset gives false.
        boolean group = Boolean.getBoolean("group");
        // Parsed by friends(): the default gives three entries, uids 2, 3 and 5.
        FriendDatabase.save(group, Arrays.asList(friends(get("friends", "2:Bob,3:Carl,5:Eve"))));
        // JobsTest looks for the "event ACTION_MEETING_FINISHED: " line this prints.
        BroadcastReceiver events = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("event " + intent.getAction() + ": " + intent.getSerializableExtra("data"));
            }
        };
        LocalBroadcastManager.getInstance(AppConfig.APPLICATION).registerReceiver(events, new IntentFilter("ACTION_MEETING_FINISHED"));
        // Without this, openStarted could open an activity queued by the earlier run.
        shadowOf(AppConfig.APPLICATION).clearNextStartedActivities(); // of an earlier run in this process
        String job = get("job", "call");
        // Shared by every branch but call: it carries the group flag and the room built from -D
        // properties, and each branch sets only its target class and extras.
        Intent intent = new Intent().putExtra("ATTR_GROUP_MODE", group).putExtra(LivekitRoom.class.getName(), room());
        if (job.equals("call")) {
            // Every state but background gets a set-up activity before the handler runs; JobsTest
            // expects the screen to open in foreground and a notification whose tap opens it in
            // background.
            if (!get("state", "").equals("background")) {
                Robolectric.buildActivity(Activity.class).setup();
            }
            if (get("state", "").equals("busy")) {
                // With the audio mode in a call, JobsTest expects the "called you while you were
                // on the phone" notification in place of the screen.
                AppConfig.APPLICATION.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
            }
            Bundle data = new Bundle();
            // Only the first entry of -Dcaller is used; the default gives uid 7, Alice.
            data.putSerializable(Friend.class.getName(), friends(get("caller", "7:Alice"))[0]);
            // getCallType gives 1 when -Dvideo is true and 0 otherwise; handle gets an empty
            // Message, the caller bundle and null.
            new Action900MessageHandler() {
                @Override
                protected byte getCallType() {
                    return (byte) (Boolean.getBoolean("video") ? 1 : 0);
                }
            }.handle(new Message(), data, null);
            answer(openStarted());
        } else if (job.equals("picker") || job.equals("invite") || job.equals("meeting")) {
            // Each list always goes in, as ATTR_EXCLUDED_UID_LIST and so on; an empty property
            // gives an empty long array, not null.
            for (String extra : new String[]{"excluded", "optional", "selected"}) {
                intent.putExtra("ATTR_" + extra.toUpperCase() + "_UID_LIST", uids(get(extra, "")));
            }
            Activity picker = open(intent.setClass(AppConfig.APPLICATION, job.equals("picker") ? FriendSelectorActivity.class
                    : job.equals("invite") ? MeetingInviteMemberActivity.class : CreateFastMeetingActivity.class)).get();
            // Read directly, so an unset keyword leaves the search box alone, while "keyword="
            // sets it to an empty string.
            if (System.getProperty("keyword") != null) {
                ((TextView) picker.findViewById(R.id.searchView)).setText(System.getProperty("keyword"));
            }
            // Runs pending main-thread work so the list rows exist before they are looked up by
            // tag.
            ShadowLooper.idleMainLooper();
            for (long uid : uids(get("check", ""))) {
                // findViewWithTag compares the given Friend with each row's tag through equals,
                // here with a null name; a uid with no row gives null and throws
                // NullPointerException.
                picker.findViewById(R.id.recyclerView).findViewWithTag(new Friend(uid, null)).performClick();
            }
            ShadowLooper.idleMainLooper();
            ArrayList<View> chips = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches chips whose text contains -Dremove, ignoring case, and
            // each match is clicked.
            picker.findViewById(R.id.selectedListView).findViewsWithText(chips, get("remove", ""), View.FIND_VIEWS_WITH_TEXT);
            chips.forEach(View::performClick);
            show(picker);
            picker.findViewById(R.id.button).performClick();
            Intent result = shadowOf(picker).getResultIntent();
            // A picker result carries ATTR_LIST, printed as in "[2:Bob, 3:Carl]"; otherwise the
            // MeetInviteRequest's members are printed, as in "{5=Eve}"; no result intent prints
            // null.
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "; result: " + (result == null ? null : result.hasExtra("ATTR_LIST")
                    ? result.getSerializableExtra("ATTR_LIST") : ((MeetInviteRequest) result.getSerializableExtra(MeetInviteRequest.class.getName())).getMember()));
            if (job.equals("meeting")) {
                // Confirming a fast meeting starts the meeting screen, which openStarted takes
                // from the queue.
                meeting(openStarted());
            }
        } else if (job.equals("callee")) {
            meeting(open(intent.setClass(AppConfig.APPLICATION, LivekitMeetingCalleeActivity.class)));
        } else if (job.equals("video")) {
            // Set before the screen is opened, as an anonymous subclass of the LiveKit VideoTrack
            // named camera.
            VideoLivingManager.setCurrVideoTrack(new VideoTrack("camera", new livekit.org.webrtc.VideoTrack(1)) {
            });
            // The member uid goes in as a String, not a long.
            Activity video = open(intent.setClass(AppConfig.APPLICATION, LandscapeVideoLivingActivity.class).putExtra("ATTR_UID", get("member", "5"))).get();
            for (String quit : get("quit", "5").split(",")) {
                // sendBroadcastSync delivers before it returns, so isFinishing on the next line
                // already reflects the broadcast; with member 5 and quit 6,5 this prints "6 quits:
                // open" then "5 quits: closed".
                LocalBroadcastManager.getInstance(video).sendBroadcastSync(new Intent("com.galvanix.meeting.plugin.ACTION_MEETING_MEMBER_QUITED").putExtra("ATTR_UID", quit));
                System.out.println(quit + " quits: " + (video.isFinishing() ? "closed" : "open"));
            }
        } else if (job.equals("incoming")) {
            intent.putExtra(Friend.class.getName(), friends(get("inviter", "2:Bob"))[0]);
            if (get("state", "").equals("background")) {
                AppConfig.APPLICATION.startService(intent.setClass(AppConfig.APPLICATION, RoomIncomingNotificationService.class));
            } else {
                // FLAG_ACTIVITY_NEW_TASK is added because the activity is started from the
                // application context, not from an Activity.
                App.startActivity(intent.setClass(AppConfig.APPLICATION, MeetingIncomingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            // The first openStarted gives the incoming screen for answer to act on.
            answer(openStarted());
            // The second takes what that answer started, such as the callee screen after join;
            // after reject or back nothing is queued and it gives null.
            ActivityController<? extends Activity> callee = openStarted();
            if (callee != null) {
                meeting(callee);
            }
        }
        // Unregistered so a later run in the same process doesn't print each event twice.
        LocalBroadcastManager.getInstance(AppConfig.APPLICATION).unregisterReceiver(events);
    }

    /** Clicks the -Danswer button (hang_up, join, reject) or presses back, and prints whether the screen closed. */
    private static void answer(ActivityController<? extends Activity> controller) throws Exception {
        Activity screen = controller == null ? null : controller.get();
        String answer = get("answer", "");
        // A missing screen or an empty -Danswer leaves the screen as it is and prints nothing.
        if (screen == null || answer.isEmpty()) {
            return;
        }
        if (answer.equals("back")) {
            screen.onBackPressed();
        } else {
            // The id is built from the answer, so "join" taps R.id.join_button.
            tap(screen.getWindow().getDecorView(), answer + "_button");
        }
        // Waits half a second of real time before reading isFinishing.
        Thread.sleep(500);
        System.out.println(answer + ": screen " + (screen.isFinishing() ? "closed" : "open"));
        if (screen.isFinishing()) {
            // A closed screen is taken through pause, stop and destroy so its lifecycle ends
            // before any next screen is opened.
            controller.pause().stop().destroy();
        }
    }

    private static void tap(View root, String id) throws ReflectiveOperationException {
        // The id is looked up by name on R.id through reflection; an unknown name throws
        // NoSuchFieldException.
        root.findViewById(R.id.class.getField(id).getInt(null)).performClick();
    }

    /** Once the screen has its room from the API, the LiveKit stand-in connects it and plays -Dmessages. */
    private void meeting(ActivityController<? extends Activity> controller) throws Exception {
        // Both the caller and the callee screens come here, so both must be
        // LivekitMeetingCallerActivity instances.
        LivekitMeetingCallerActivity screen = (LivekitMeetingCallerActivity) controller.get();
        // Gives the screen a second of real time to get its room from the API, then runs the work
        // it posted.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        // A progress bar still showing means no room came back, as for a tag the API doesn't know;
        // the screen is printed and destroyed and nothing else runs.
        if (screen.findViewById(R.id.connect_progress).getVisibility() == View.VISIBLE) {
            System.out.println("screen " + screen.getClass().getSimpleName() + ": not connected; " + toastAndScreen(screen));
            controller.pause().stop().destroy();
            return;
        }
        LivekitServerStandIn server = new LivekitServerStandIn(screen);
        // -Djoined, by default Bob alone, are the members already in the room when the local user
        // connects.
        server.connect(members(get("joined", "2:Bob")));
        // The second child of the bottom bar holds the switches; per JobsTest's output they are
        // Mic, Camera, Back, Share and More, so index 3 is Share and 4 is More.
        ViewGroup menu = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.bottom_menu_bar)).getChildAt(1);
        if (!get("share", "").isEmpty()) {
            ((CompoundButton) menu.getChildAt(3)).setChecked(true);
            // Turning sharing on starts a capture request for a result; it is answered with
            // RESULT_OK for -Dshare=ok and RESULT_CANCELED for any other value.
            Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
            shadowOf(screen).receiveResult(capture, get("share", "").equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
            // JobsTest expects ScreenCaptureService after ok, and null with the switch back off
            // after cancel.
            System.out.println("screen sharing: " + shadowOf(AppConfig.APPLICATION).getNextStartedService() + ", switch on: " + ((CompoundButton) menu.getChildAt(3)).isChecked());
        }
        if (!get("more", "").isEmpty()) {
            menu.getChildAt(4).performClick();
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // "true" only opens the menu; any other value is an id tapped in the dialog with no
            // "_button" suffix, as switch_microphone.
            if (!get("more", "").equals("true")) {
                tap(dialog, get("more", ""));
            }
            System.out.println("more menu: " + texts(dialog));
        }
        for (String message : get("messages", "").split(";")) {
            // Each entry is uid:kind:argument; the limit of 3 keeps colons in the argument, as in
            // "0:metadata:{\"muted\":true}", and keeps an empty trailing argument, so "6:leave:"
            // gives three parts.
            String[] event = message.split(":", 3);
            if (event.length < 3) {
                // Entries with fewer than three parts are skipped, such as "6:leave" or the single
                // empty entry of an unset -Dmessages.
                continue;
            }
            // Parsed for every kind, so reconnect and metadata still need a number, such as 0.
            long uid = Long.parseLong(event[0]);
            switch (event[1]) {
                case "join":
                    server.join(uid, event[2]);
                    break;
                case "leave":
                    server.leave(uid);
                    break;
                case "speak":
                    server.speaker(uid);
                    break;
                case "reconnect":
                    server.reconnect();
                    break;
                case "metadata":
                    server.metadata(event[2]);
                    break;
                default:
                    // Any other kind goes out as a data message whose action is the kind and whose
                    // content is the argument, such as "2:MESSAGE:hello".
                    server.send(uid, event[1], event[2]);
            }
        }
        Thread.sleep(500);
        show(screen);
        System.out.println(toastAndScreen(screen));
        if (Boolean.getBoolean("minimize")) {
            // The overlay permission comes from -Doverlay before the screen is sent up, so it
            // decides whether a floating window can be shown.
            ShadowSettings.setCanDrawOverlays(Boolean.getBoolean("overlay"));
            screen.onSupportNavigateUp();
            // Runs the service the minimised screen started, which prints its notification.
            startService(shadowOf(AppConfig.APPLICATION).getNextStartedService());
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(AppConfig.APPLICATION.getSystemService(WindowManager.class))).getViews()) {
                // Windows that are not a FloatWindowView print an empty line.
                System.out.println(window instanceof FloatWindowView ? "floating window: " + texts(window) : "");
            }
        }
        controller.pause().stop().destroy();
        // Runs what destroying the screen posted before run returns.
        ShadowLooper.idleMainLooper();
    }

    private static String toastAndScreen(Activity screen) {
        return "toast: " + ShadowToast.getTextOfLatestToast() + "; screen " + (screen.isFinishing() ? "closed" : "open");
    }

    static Map<Long, String> members(String list) {
        // Collectors.toMap throws IllegalStateException when a uid appears twice.
        return Arrays.stream(friends(list)).collect(Collectors.toMap(friend -> friend.id, friend -> friend.name));
    }

    /**
     * tag and title stay null when unset; the host defaults to -Duid and then to 1; the current
     * user is added before -Dmembers, which default to Bob and Carl.
     */
    static LivekitRoom room() {
        LivekitRoom room = new LivekitRoom();
        room.setTag(System.getProperty("tag"));
        room.setTitle(System.getProperty("title"));
        room.setUid(Long.parseLong(get("host", get("uid", "1"))));
        room.setLocalMicrophoneOn(Boolean.getBoolean("mic"));
        room.setMuted(Boolean.getBoolean("muted"));
        room.add(AppConfig.CURR_UID, AppConfig.CURR_NAME);
        room.addAll(members(get("members", "2:Bob,3:Carl")));
        return room;
    }

    static long[] uids(String list) {
        // Empty pieces are dropped, so "5,1" gives [5, 1] and "" gives an empty array.
        return Arrays.stream(list.split(",")).filter(s -> !s.isEmpty()).mapToLong(Long::parseLong).toArray();
    }

    static Friend[] friends(String list) {
        // Each entry is uid:name, so "2:Bob" gives Friend 2 Bob; an entry with no colon throws
        // ArrayIndexOutOfBoundsException, and a name is cut at any colon of its own.
        return Arrays.stream(list.split(",")).map(s -> new Friend(Long.parseLong(s.split(":")[0]), s.split(":")[1])).toArray(Friend[]::new);
    }

    /** Starts the service that the plug-in started, then opens the screen it started, or else the tap of its notification. */
    static ActivityController<? extends Activity> openStarted() throws Exception {
        // Each getNext call takes the entry out of the queue, so the service is taken first and
        // its notification's tap is known before the activity queue is read.
        Intent service = shadowOf(AppConfig.APPLICATION).getNextStartedService();
        Intent tap = service == null ? null : startService(service);
        Intent intent = shadowOf(AppConfig.APPLICATION).getNextStartedActivity();
        // A started activity wins over the notification's tap; with neither this gives null.
        return intent != null ? open(intent) : tap != null ? open(tap) : null;
    }

    static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // The class named in the intent's component is built with that intent and run through
        // setup, which takes it to resumed and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        show(controller.get());
        return controller;
    }

    static Intent startService(Intent service) throws Exception {
        // Created and sent one start command, with flags 0 and start id 1.
        Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        Intent tap = null;
        for (StatusBarNotification sbn : AppConfig.APPLICATION.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification n = sbn.getNotification();
            // Read from each active notification in turn, so the tap returned is the last
            // notification's, or null if that one has no content intent.
            tap = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " | " + n.extras.get(Notification.EXTRA_TEXT)
                    + (tap == null ? "" : " | tap opens " + tap.getComponent().getShortClassName()));
        }
        return tap;
    }

    static void show(Activity activity) {
        ShadowLooper.idleMainLooper();
        // Only players in the STARTED state count; a looping player is shown as "ring" and any
        // other as "sound".
        String playing = PLAYERS.stream().filter(player -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED)
                .map(player -> player.isLooping() ? "ring" : "sound").collect(Collectors.joining(", "));
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()) + (playing.isEmpty() ? "" : "| playing: " + playing));
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A visible TextView with text prints as "[text] "; a CompoundButton adds " on" or " off"
        // and a disabled view " disabled", so a checked Mic switch prints "[Mic on] " and a
        // disabled OK button "[OK disabled] ".
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(view instanceof CompoundButton ? ((CompoundButton) view).isChecked() ? " on" : " off" : "")
                    .append(view.isEnabled() ? "] " : " disabled] ");
        }
        // Children are walked depth first, and only for a visible group, so anything under a
        // hidden or gone group prints nothing.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
