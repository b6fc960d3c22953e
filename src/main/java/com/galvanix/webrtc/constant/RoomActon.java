package com.galvanix.webrtc.constant;

/**
 * Actions of the data messages that members send through the room.
 */
public enum RoomActon {
    INVITE, REJECT, REMOVE, FINISH, LEAVE, MESSAGE, AUDIO_OFF, CAMERA_OFF, AUDIO_ON, CAMERA_ON
}
