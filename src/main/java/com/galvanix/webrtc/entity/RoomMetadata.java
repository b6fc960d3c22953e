package com.galvanix.webrtc.entity;

/**
 * The room's metadata: whether the host has muted the members' microphones.
 */
public class RoomMetadata {

    private boolean muted;

    public boolean isMuted() {
        return muted;
    }
}
