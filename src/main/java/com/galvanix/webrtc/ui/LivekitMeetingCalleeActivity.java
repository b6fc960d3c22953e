/*
 * Callee variant of the call screen: it plays a joined sound when the room connects, and reports
 * the microphone as on only when the room has it on and is not muted.
 */
package com.galvanix.webrtc.ui;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.tools.AppTools;

import io.livekit.android.events.RoomEvent;

public class LivekitMeetingCalleeActivity extends LivekitMeetingCallerActivity {

    protected void onRoomConnected(RoomEvent event) {
        AppTools.play(R.raw.meeting_you_joined);
    }

    protected boolean isLocalMicrophoneOn() {
        // Both room flags must agree, e.g. microphone on but muted reports off.
        return localRoom.isLocalMicrophoneOn() && !localRoom.isMuted();
    }

}
