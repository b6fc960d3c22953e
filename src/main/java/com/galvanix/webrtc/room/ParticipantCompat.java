package com.galvanix.webrtc.room;

import io.livekit.android.room.participant.Participant;

/**
 * Java access to what Kotlin hides behind mangled names: the identity is the member's uid.
 */
public class ParticipantCompat {

    public static String getUid(Participant participant) {
        try {
            return (String) Participant.class.getMethod("getIdentity-4WamZwg").invoke(participant);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
    }
}
