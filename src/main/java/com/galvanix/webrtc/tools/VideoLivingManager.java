/*
 * Holds one video track in a static field so it can be handed from one screen to another; cleanup
 * drops the reference.
 */
package com.galvanix.webrtc.tools;

import io.livekit.android.room.track.VideoTrack;

public class VideoLivingManager {

    private static VideoTrack currVideoTrack;

    public static VideoTrack getCurrVideoTrack() {
        return currVideoTrack;
    }

    public static void setCurrVideoTrack(VideoTrack videoTrack) {
        currVideoTrack = videoTrack;
    }

    public static void cleanup() {
        currVideoTrack = null;
    }
}
