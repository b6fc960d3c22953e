package com.galvanix.webrtc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.tools.VideoLivingManager;
import com.galvanix.webrtc.ui.LandscapeVideoLivingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import io.livekit.android.room.track.VideoTrack;

@RunWith(RobolectricTestRunner.class)
public class RoomLivingNotificationServiceTest {

    /** Room 100001 of host 1 (Me) with Bob and Carl. */
    public static LivekitRoom room(String title) {
        LivekitRoom room = new LivekitRoom();
        room.setTag("100001");
        room.setUid(1);
        room.setTitle(title);
        room.add(1, "Me");
        room.add(2, "Bob");
        room.add(3, "Carl");
        return room;
    }

    @Test
    public void keepAlivePostsTheNotificationAndTheFloatingWindow() throws Exception {
        AppConfig.API_SERVER_URL = "http://127.0.0.1:9/";
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = new Intent().putExtra(LivekitRoom.class.getName(), room("Daily")).putExtra("ATTR_TARGET_CLASS", LandscapeVideoLivingActivity.class);
        Robolectric.buildService(RoomLivingNotificationService.class, intent).create().startCommand(0, 1);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        Notification notification = shadowOf(AppConfig.APPLICATION.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Daily", notification.extras.getString(Notification.EXTRA_TITLE));
        View window = ((ShadowWindowManagerImpl) Shadow.extract(AppConfig.APPLICATION.getSystemService(WindowManager.class))).getViews().get(0);
        assertEquals("3 members", ((TextView) window.findViewById(R.id.count)).getText().toString());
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

    @Test
    public void titleFallsBackToTheMembersNames() {
        assertEquals("Me, Bob, Carl", room(null).getTitle());
        assertEquals("Daily", room("Daily").getTitle());
    }
}
