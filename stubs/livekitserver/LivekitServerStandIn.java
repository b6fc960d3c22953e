package livekitserver;

import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.room.LivekitRoomCompat;
import com.galvanix.webrtc.ui.LivekitMeetingCallerActivity;
import com.google.gson.Gson;
import com.google.protobuf.ByteString;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import io.livekit.android.events.BroadcastEventBus;
import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.Room;
import livekit.LivekitModels;
import livekit.LivekitRtc;

/**
 * Stand-in for the LiveKit server, which can't be had here: it plays the server's part for a
 * connected room by handing the SDK's Room what the server would send (join response, participant
 * updates, data packets, room updates, speakers, reconnects), so the SDK posts its own RoomEvents
 * to the project's code. Connected, which the SDK posts after a real join, is posted directly.
 * It takes a meeting screen that has its room from the meeting API.
 */
public class LivekitServerStandIn {

    private final Room room;
    private final String tag;

    public LivekitServerStandIn(LivekitMeetingCallerActivity screen) throws ReflectiveOperationException {
        room = (Room) field(LivekitRoomCompat.class, field(LivekitMeetingCallerActivity.class, screen, "room"), "room");
        tag = ((LivekitRoom) field(LivekitMeetingCallerActivity.class, screen, "localRoom")).getTag();
    }

    private static Object field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static LivekitModels.ParticipantInfo info(long uid, String name, boolean active) {
        return LivekitModels.ParticipantInfo.newBuilder().setSid("PA_" + uid).setIdentity(String.valueOf(uid)).setName(name)
                .setState(active ? LivekitModels.ParticipantInfo.State.ACTIVE : LivekitModels.ParticipantInfo.State.DISCONNECTED).build();
    }

    /** You join the room, where these members already are. */
    @SuppressWarnings("unchecked")
    public void connect(Map<Long, String> members) throws ReflectiveOperationException {
        LivekitRtc.JoinResponse.Builder join = LivekitRtc.JoinResponse.newBuilder()
                .setRoom(LivekitModels.Room.newBuilder().setSid("RM_" + tag).setName(tag))
                .setParticipant(info(AppConfig.CURR_UID, AppConfig.CURR_NAME, true));
        members.forEach((uid, name) -> join.addOtherParticipants(info(uid, name, true)));
        room.onJoinResponse(join.build());
        ((BroadcastEventBus<RoomEvent>) field(Room.class, room, "eventBus")).tryPostEvent(new RoomEvent.Connected(room));
    }

    public void join(long uid, String name) {
        room.onUpdateParticipants(List.of(info(uid, name, true)));
    }

    public void leave(long uid) {
        room.onUpdateParticipants(List.of(info(uid, "", false)));
    }

    /** A member sends a RoomMessage to the room. */
    public void send(long fromUid, String action, String content) {
        String json = new Gson().toJson(Map.of("action", action, "content", content, "fromUid", fromUid));
        room.onUserPacket(LivekitModels.UserPacket.newBuilder().setParticipantIdentity(String.valueOf(fromUid))
                .setPayload(ByteString.copyFromUtf8(json)).build(), LivekitModels.DataPacket.Kind.RELIABLE);
    }

    public void metadata(String json) {
        room.onRoomUpdate(LivekitModels.Room.newBuilder().setSid(room.getName()).setName(room.getName()).setMetadata(json).build());
    }

    public void reconnect() {
        room.onEngineReconnecting();
        room.onEngineReconnected();
    }

    public void speaker(long uid) {
        room.onActiveSpeakersUpdate(List.of(LivekitModels.SpeakerInfo.newBuilder().setSid("PA_" + uid).setLevel(0.8f).setActive(true).build()));
    }
}
