/*
 * Wraps one LiveKit Room for Java callers, turning suspend calls into coroutines on a main-thread
 * scope whose failures are discarded. Room events are collected on that scope and passed to one
 * OnLivekitRoomEventListener and one RoomEvent consumer, so both are set before connect. Camera
 * and microphone choices are stored and applied on connect, connect keeps the token for reconnect,
 * and release tears down the scope and the room. It also keeps its own uid-to-name map of joined
 * members, separate from LiveKit's participant list.
 */
package com.galvanix.webrtc.room;

import android.content.Intent;

import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.listener.OnLivekitRoomEventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.livekit.android.AudioOptions;
import io.livekit.android.AudioType;
import io.livekit.android.ConnectOptions;
import io.livekit.android.LiveKit;
import io.livekit.android.LiveKitOverrides;
import io.livekit.android.RoomOptions;
import io.livekit.android.audio.NoAudioHandler;
import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.Room;
import io.livekit.android.room.track.CameraPosition;
import io.livekit.android.room.track.LocalTrackPublication;
import io.livekit.android.room.track.LocalVideoTrack;
import io.livekit.android.room.track.Track;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.FlowKt;

public class LivekitRoomCompat {

    private final Room room;
    private final CoroutineScope scope;
    private OnLivekitRoomEventListener listener;
    private Consumer<RoomEvent> participantEventListener;
    private final LinkedHashMap<Long, String> joinedMember = new LinkedHashMap<>();
    private boolean cameraEnabled;
    private boolean microphoneEnabled;
    private String token;
    private long joinedAt;

    public LivekitRoomCompat() {
        // Only the audio options are overridden here, with the call audio type and a
        // NoAudioHandler.
        LiveKitOverrides overrides = new LiveKitOverrides(null, null, null, new AudioOptions(new AudioType.CallAudioType(), new NoAudioHandler(), null, null, false, null), null, null);
        room = LiveKit.INSTANCE.create(AppConfig.APPLICATION, new RoomOptions(), overrides);
        // Swallows any uncaught coroutine error, so a failed launch neither crashes the app nor
        // reports anything.
        CoroutineExceptionHandler ignoreFailures = CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, error) -> Unit.INSTANCE);
        scope = CoroutineScopeKt.plus(CoroutineScopeKt.MainScope(), ignoreFailures);
        // Collection runs until release cancels the scope, and each event is handled on the main
        // thread in arrival order.
        FlowKt.launchIn(FlowKt.onEach(room.getEvents().getEvents(), (event, continuation) -> {
            dispatch(event);
            return Unit.INSTANCE;
        }), scope);
    }

    private void dispatch(RoomEvent event) {
        if (event instanceof RoomEvent.Connected) {
            // Applies the flags stored by setCameraEnabled and setMicrophoneEnabled; both are
            // launched, so onRoomConnectedEvent below may run before they take effect.
            launch(continuation -> room.getLocalParticipant().setCameraEnabled(cameraEnabled, continuation));
            launch(continuation -> room.getLocalParticipant().setMicrophoneEnabled(microphoneEnabled, continuation));
            listener.onRoomConnectedEvent((RoomEvent.Connected) event);
        } else if (event instanceof RoomEvent.Disconnected) {
            listener.onRoomDisconnectedEvent((RoomEvent.Disconnected) event);
        } else if (event instanceof RoomEvent.ParticipantConnected) {
            listener.onRoomMemberConnectedEvent((RoomEvent.ParticipantConnected) event);
        } else if (event instanceof RoomEvent.ParticipantDisconnected) {
            listener.onRoomMemberDisconnectedEvent((RoomEvent.ParticipantDisconnected) event);
        } else if (event instanceof RoomEvent.DataReceived) {
            listener.onRoomDataReceivedEvent((RoomEvent.DataReceived) event);
        } else if (event instanceof RoomEvent.ActiveSpeakersChanged) {
            listener.onRoomSpeakersChangedEvent((RoomEvent.ActiveSpeakersChanged) event);
        } else if (event instanceof RoomEvent.RoomMetadataChanged) {
            listener.onRoomMetadataEvent((RoomEvent.RoomMetadataChanged) event);
        } else if (event instanceof RoomEvent.Reconnecting) {
            listener.onRoomReconnectingEvent((RoomEvent.Reconnecting) event);
        } else if (event instanceof RoomEvent.Reconnected) {
            listener.onRoomReconnectedEvent((RoomEvent.Reconnected) event);
        }
        // Every event, whether matched above or not, also reaches the participant consumer after
        // the room listener.
        participantEventListener.accept(event);
    }

    public void addRoomEventListener(OnLivekitRoomEventListener listener) {
        this.listener = listener;
    }

    public void addParticipantEventListener(Consumer<RoomEvent> listener) {
        participantEventListener = listener;
    }

    /**
     * Adapts a suspend call to launch by passing the coroutine's continuation through to block.
     */
    private void launch(Function1<Continuation<? super Unit>, Object> block) {
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, continuation) -> block.invoke(continuation));
    }

    /**
     * Before connecting this is a wish, applied once connected.
     */
    public void setCameraEnabled(boolean enabled) {
        cameraEnabled = enabled;
        if (room.getState() == Room.State.CONNECTED) {
            launch(continuation -> room.getLocalParticipant().setCameraEnabled(enabled, continuation));
        }
    }

    public void setMicrophoneEnabled(boolean enabled) {
        microphoneEnabled = enabled;
        // Same rule as the camera: the flag is always stored but sent to LiveKit only while
        // CONNECTED.
        if (room.getState() == Room.State.CONNECTED) {
            launch(continuation -> room.getLocalParticipant().setMicrophoneEnabled(enabled, continuation));
        }
    }

    public void setScreenShareEnable(Intent intent) {
        // The intent is handed unchanged to LiveKit's setScreenShareEnabled.
        launch(continuation -> room.getLocalParticipant().setScreenShareEnabled(true, intent, continuation));
    }

    public void setScreenShareStop() {
        launch(continuation -> room.getLocalParticipant().setScreenShareEnabled(false, null, continuation));
    }

    public void switchCamera(CameraPosition position) {
        LocalTrackPublication publication = room.getLocalParticipant().getTrackPublication(Track.Source.CAMERA);
        // With no camera track published there is nothing to switch, so the call does nothing.
        if (publication != null) {
            ((LocalVideoTrack) publication.getTrack()).switchCamera(null, position);
        }
    }

    public void connect(long timestamp, String token) {
        this.joinedAt = timestamp;
        this.token = token;
        // The stored token lets reconnect be called later without supplying it again.
        reconnect();
    }

    public void reconnect() {
        launch(continuation -> {
            // Catches errors thrown before the call suspends; errors on resumption go to the
            // scope's handler, so neither reaches the caller.
            try {
                return room.connect(AppConfig.LIVEKIT_SERVER_URL, token, new ConnectOptions(), continuation);
            } catch (Exception error) {
                return Unit.INSTANCE;
            }
        });
    }

    public Room.State getState() {
        return room.getState();
    }

    public void release() {
        // Cancelling first stops event collection and pending launches before the room is
        // disconnected and released; after this, launches on the cancelled scope do not run.
        CoroutineScopeKt.cancel(scope, null);
        room.disconnect();
        room.release();
    }

    public long getJoinedAt() {
        return joinedAt;
    }

    public long getDuration() {
        // Milliseconds since the timestamp given to connect, meaningful when that timestamp is in
        // System.currentTimeMillis terms; for example, joinedAt 1000 and now 61000 give 60000.
        return System.currentTimeMillis() - joinedAt;
    }

    public void addJoinedMember(Map<Long, String> members) {
        joinedMember.putAll(members);
    }

    public void addJoinedMember(long uid, String name) {
        joinedMember.put(uid, name);
    }

    public Map<Long, String> getJoinedMember() {
        return joinedMember;
    }

    public List<Long> getUidList() {
        return new ArrayList<>(joinedMember.keySet());
    }

    public String getUserName(String uid) {
        // uid must parse as a long or NumberFormatException is thrown; an unknown uid returns
        // null.
        return joinedMember.get(Long.parseLong(uid));
    }

    public int getMemberCount() {
        // Remote participants plus one for the local participant.
        return room.getRemoteParticipants().size() + 1;
    }
}
