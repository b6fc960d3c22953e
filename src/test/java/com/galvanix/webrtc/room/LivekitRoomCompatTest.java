package com.galvanix.webrtc.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.LivekitServiceManagerTest;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.dialog.MeetingMoreMenuDialog;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.listener.OnLivekitRoomEventListener;
import com.galvanix.webrtc.service.RoomLivingNotificationServiceTest;
import com.galvanix.webrtc.widget.RoomMemberGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import livekitserver.LivekitServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class LivekitRoomCompatTest {

    public static void idle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void serverEventsReachTheListenerAndTheGrid() throws Exception {
        AppConfig.LIVEKIT_SERVER_URL = "ws://127.0.0.1:9";
        AppConfig.CURR_NAME = "Me";
        LivekitRoomCompat room = new LivekitRoomCompat();
        List<String> seen = new ArrayList<>();
        room.addRoomEventListener((OnLivekitRoomEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnLivekitRoomEventListener.class}, (proxy, method, args) -> seen.add(method.getName())));
        RoomMemberGridView grid = new RoomMemberGridView(AppConfig.APPLICATION, null);
        grid.addMember(Map.of(1L, "Me"));
        room.addParticipantEventListener(grid);
        room.connect(1, "token");
        idle();
        LivekitServerStandIn server = new LivekitServerStandIn(room);
        server.connect("100001", Map.of(2L, "Bob"));
        server.join(3, "Carl");
        idle();
        assertEquals(3, room.getMemberCount());
        assertEquals(2, grid.getChildCount());
        server.leave(3);
        idle();
        assertEquals(1, grid.getChildCount());
        server.send(2, "MESSAGE", "hi");
        server.metadata("{\"muted\":true}");
        server.speakers(2);
        server.reconnecting();
        server.reconnected();
        server.disconnect();
        idle();
        assertEquals(Arrays.asList("onRoomConnectedEvent", "onRoomMemberConnectedEvent", "onRoomMemberDisconnectedEvent", "onRoomDataReceivedEvent",
                "onRoomMetadataEvent", "onRoomSpeakersChangedEvent", "onRoomReconnectingEvent", "onRoomReconnectedEvent",
                "onRoomMemberDisconnectedEvent", "onRoomDisconnectedEvent"), seen);
        room.release();
    }

    @Test
    public void moreMenuGivesTheHostTheMicrophoneSwitchAndFinish() throws Exception {
        LivekitServiceManagerTest.startServer();
        LivekitRoom room = RoomLivingNotificationServiceTest.room(null);
        room.setTag(new String(new URL(AppConfig.API_SERVER_URL + "room?uid=1&name=Me").openConnection().getInputStream().readAllBytes()).split("\"")[3]);
        Context context = new ContextThemeWrapper(AppConfig.APPLICATION, com.google.android.material.R.style.Theme_MaterialComponents);
        MeetingMoreMenuDialog menu = new MeetingMoreMenuDialog(context, room);
        menu.findViewById(R.id.switch_microphone).performClick();
        Thread.sleep(300);
        assertTrue(new String(new URL(AppConfig.API_SERVER_URL + "room/" + room.getTag() + "?uid=1&name=Me").openStream().readAllBytes()).contains("\"muted\":true"));
        AppConfig.CURR_UID = 2;
        menu = new MeetingMoreMenuDialog(context, room);
        assertEquals(View.GONE, menu.findViewById(R.id.finish_button).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.item_switch_microphone).getVisibility());
    }
}
