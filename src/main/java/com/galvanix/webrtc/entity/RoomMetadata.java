/*
 * Room metadata holding only a muted flag, exposed read-only.
 */
package com.galvanix.webrtc.entity;

public class RoomMetadata {

    private boolean muted;

    public boolean isMuted() {
        return muted;
    }
}
