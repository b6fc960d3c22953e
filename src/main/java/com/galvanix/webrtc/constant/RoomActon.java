/*
 * Room action names; MeetingPromptedOpenDialog matches message actions against these names.
 */
package com.galvanix.webrtc.constant;

public enum RoomActon {
    INVITE, REJECT, REMOVE, FINISH, LEAVE, MESSAGE, AUDIO_OFF, CAMERA_OFF, AUDIO_ON, CAMERA_ON
}
