/*
 * Confirmation dialog that asks whether to turn on the microphone or camera; confirm runs the
 * callback and cancel dismisses.
 */
package com.galvanix.webrtc.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.constant.RoomActon;
import com.galvanix.webrtc.entity.RoomMessage;

public class MeetingPromptedOpenDialog extends AlertDialog {

    public MeetingPromptedOpenDialog(Context context, Runnable callback) {
        super(context);
        setButton(BUTTON_POSITIVE, context.getString(R.string.common_confirm), (dialog, which) -> callback.run());
        setButton(BUTTON_NEGATIVE, context.getString(R.string.common_cancel), (dialog, which) -> dismiss());
    }

    public void show(RoomMessage message, String name) {
        // Only the AUDIO_ON action picks the microphone text; any other action, including null,
        // shows the camera text, and name fills the string's placeholder.
        boolean audio = RoomActon.AUDIO_ON.name().equals(message.getAction());
        setMessage(getContext().getString(audio ? R.string.tips_meeting_ask_microphone_on : R.string.tips_meeting_ask_camera_on, name));
        show();
    }
}
