package com.galvanix.webrtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.app.FriendDatabase;
import com.galvanix.webrtc.dialog.MeetingMoreMenuDialog;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.room.LivekitRoomCompat;
import com.galvanix.webrtc.service.RoomLivingNotificationService;
import com.galvanix.webrtc.service.ScreenCaptureService;
import com.galvanix.webrtc.tools.VideoLivingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.MeetingApiServer;
import io.livekit.android.room.track.VideoTrack;
import livekitserver.LivekitServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class LivekitMeetingCallerActivityTest {

    private LivekitMeetingCallerActivity screen;
    private LivekitServerStandIn server;

    @Before
    public void startServers() throws Exception {
        AppConfig.API_SERVER_URL = "http://127.0.0.1:" + MeetingApiServer.start(0).getAddress().getPort() + "/";
        AppConfig.CURR_UID = 1;
        AppConfig.CURR_NAME = "Me";
        AppConfig.LIVEKIT_SERVER_URL = "ws://127.0.0.1:9";
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Host 1 (Me) with Bob and Carl. */
    private static LivekitRoom room() {
        LivekitRoom room = new LivekitRoom();
        room.setUid(1);
        room.add(1, "Me");
        room.add(2, "Bob");
        room.add(3, "Carl");
        return room;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Opens the screen for the room, waits for the API and connects it with Bob in it. */
    private void open(Class<? extends LivekitMeetingCallerActivity> type, LivekitRoom room, String tag) throws Exception {
        room.setTag(tag);
        screen = Robolectric.buildActivity(type, new Intent(AppConfig.APPLICATION, type).putExtra(LivekitRoom.class.getName(), room)).setup().get();
        idle();
        Field field = LivekitMeetingCallerActivity.class.getDeclaredField("room");
        field.setAccessible(true);
        server = new LivekitServerStandIn((LivekitRoomCompat) field.get(screen));
        if (screen.findViewById(R.id.connect_progress).getVisibility() == View.GONE) {
            server.connect(screen.localRoom.getTag(), Map.of(2L, "Bob"));
            idle();
        }
    }

    private String apiRoom() throws Exception {
        return new String(new URL(AppConfig.API_SERVER_URL + "room/" + screen.localRoom.getTag() + "?uid=1&name=Me").openStream().readAllBytes());
    }

    private CompoundButton menuSwitch(String label) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewById(R.id.bottom_menu_bar).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return (CompoundButton) found.get(0);
    }

    @Test
    public void fastMeetingOpensTheCallerWithYouFirst() {
        FriendDatabase.save(false, List.of(new Friend(3, "Carl")));
        FriendSelectorActivityTest.open(CreateFastMeetingActivity.class, new Intent(), 3).findViewById(R.id.button).performClick();
        LivekitRoom room = (LivekitRoom) shadowOf(AppConfig.APPLICATION).getNextStartedActivity().getSerializableExtra(LivekitRoom.class.getName());
        assertEquals(List.of(1L, 3L), room.getIdList());
        assertTrue(room.isLocalMicrophoneOn() && !room.isLocalCameraOn());
    }

    @Test
    public void callerCreatesRingsFollowsSharesAndFinishes() throws Exception {
        open(LivekitMeetingCallerActivity.class, room(), null);
        assertTrue(apiRoom().contains("\"rung\":{\"1\":\"Me\",\"2\":\"Bob\",\"3\":\"Carl\"}"));
        assertEquals("2 in the meeting", screen.toolbar.getSubtitle().toString());
        server.join(5, "Eve");
        server.join(6, "Fay");
        server.leave(6);
        server.speaker(2);
        server.reconnect();
        server.send(2, "MESSAGE", "hello");
        server.send(1, "MESSAGE", "mine");
        server.send(3, "REJECT", "");
        server.send(2, "AUDIO_OFF", "");
        server.metadata("{\"muted\":true}");
        idle();
        assertEquals("3 in the meeting", screen.toolbar.getSubtitle().toString());
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.gridView)).getChildCount());
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.active_speakers)).getText().toString());
        assertEquals("Bob: hello\n", ((TextView) ((ViewGroup) screen.findViewById(R.id.bottom_menu_bar)).getChildAt(0)).getText().toString());
        assertFalse(menuSwitch("Mic").isChecked());
        assertTrue("host keeps the microphone", menuSwitch("Mic").isEnabled());

        menuSwitch("Share").setChecked(true);
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(capture, LivekitMeetingCallerActivity.RESULT_OK, new Intent());
        assertEquals(ScreenCaptureService.class.getName(), shadowOf(AppConfig.APPLICATION).getNextStartedService().getComponent().getClassName());
        shadowOf(screen).receiveResult(capture, LivekitMeetingCallerActivity.RESULT_CANCELED, null);
        assertFalse(menuSwitch("Share").isChecked());

        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.bottom_menu_bar)).getChildAt(1)).getChildAt(4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.switch_microphone).performClick();
        Thread.sleep(300);
        assertTrue("the more-menu mutes the members", apiRoom().contains("\"muted\":true"));

        ShadowSettings.setCanDrawOverlays(true);
        screen.onSupportNavigateUp();
        Intent keepAlive = shadowOf(AppConfig.APPLICATION).getNextStartedService();
        Robolectric.buildService(RoomLivingNotificationService.class, keepAlive).create().startCommand(0, 1);
        idle();
        Notification notification = shadowOf(AppConfig.APPLICATION.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Me, Bob, Carl, Eve", notification.extras.getString(Notification.EXTRA_TITLE));
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(AppConfig.APPLICATION.getSystemService(WindowManager.class))).getViews();
        View window = windows.get(windows.size() - 1);
        assertEquals("4 members", ((TextView) window.findViewById(R.id.count)).getText().toString());
        server.send(2, "FINISH", "");
        idle();
        assertEquals("The meeting has finished", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        AppConfig.CURR_UID = 2;
        MeetingMoreMenuDialog menu = new MeetingMoreMenuDialog(screen, screen.localRoom);
        assertEquals(View.GONE, menu.findViewById(R.id.finish_button).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.item_switch_microphone).getVisibility());
    }

    @Test
    public void refusedTokenLeavesTheScreenConnecting() throws Exception {
        open(LivekitMeetingCalleeActivity.class, room(), "404");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.connect_progress).getVisibility());
    }

    @Test
    public void calleeJoinsWithTheMicrophoneOnlyWhenTheRoomAllowsIt() throws Exception {
        LivekitRoom room = room();
        room.setUid(2);
        room.setLocalMicrophoneOn(true);
        room.setMuted(true);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        open(LivekitMeetingCalleeActivity.class, room, new String(new URL(AppConfig.API_SERVER_URL + "room?uid=2&name=Bob").openStream().readAllBytes()).split("\"")[3]);
        assertFalse(menuSwitch("Mic").isChecked());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        server.metadata("{\"muted\":true}");
        idle();
        assertFalse(menuSwitch("Mic").isEnabled());
    }

    @Test
    public void videoClosesOnItsMemberQuittingOnly() {
        VideoLivingManager.setCurrVideoTrack(new VideoTrack("camera", new livekit.org.webrtc.VideoTrack(1)) {
        });
        Intent intent = new Intent(AppConfig.APPLICATION, LandscapeVideoLivingActivity.class).putExtra("ATTR_UID", "5");
        LandscapeVideoLivingActivity activity = Robolectric.buildActivity(LandscapeVideoLivingActivity.class, intent).setup().get();
        Intent quited = new Intent("com.galvanix.meeting.plugin.ACTION_MEETING_MEMBER_QUITED");
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(quited.putExtra("ATTR_UID", "6"));
        assertFalse(activity.isFinishing());
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(quited.putExtra("ATTR_UID", "5"));
        assertTrue(activity.isFinishing());
    }
}
