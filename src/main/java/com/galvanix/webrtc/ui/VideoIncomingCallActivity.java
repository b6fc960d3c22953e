/*
 * Same incoming-call screen as the voice one, differing only in its video label.
 */
package com.galvanix.webrtc.ui;

import com.galvanix.meeting.plugin.R;

public class VideoIncomingCallActivity extends VoiceIncomingCallActivity {

    @Override
    protected int getCallLabel() {
        return R.string.label_call_incoming_video;
    }
}
