/*
 * Receives LiveKit room events, one method per RoomEvent subtype: participants joining and
 * leaving, connection, disconnection and reconnection, incoming data, active-speaker changes and
 * metadata updates.
 */
package com.galvanix.webrtc.listener;

import io.livekit.android.events.RoomEvent;

public interface OnLivekitRoomEventListener {
    void onRoomMemberConnectedEvent(RoomEvent.ParticipantConnected event);

    void onRoomMemberDisconnectedEvent(RoomEvent.ParticipantDisconnected event);

    void onRoomConnectedEvent(RoomEvent.Connected event);

    void onRoomDisconnectedEvent(RoomEvent.Disconnected event);

    /**
     * Called with data messages that peers publish to the room.
     */
    void onRoomDataReceivedEvent(RoomEvent.DataReceived event);

    void onRoomSpeakersChangedEvent(RoomEvent.ActiveSpeakersChanged event);

    void onRoomMetadataEvent(RoomEvent.RoomMetadataChanged event);

    void onRoomReconnectingEvent(RoomEvent.Reconnecting event);

    void onRoomReconnectedEvent(RoomEvent.Reconnected event);
}
