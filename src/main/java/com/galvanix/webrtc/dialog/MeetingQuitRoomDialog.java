/*
 * Quit confirmation dialog whose Quit button forwards to an OnQuitRoomMenuListener and whose
 * Cancel button dismisses.
 */
package com.galvanix.webrtc.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.listener.OnQuitRoomMenuListener;

public class MeetingQuitRoomDialog extends AlertDialog {

    private OnQuitRoomMenuListener listener;

    public MeetingQuitRoomDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.tips_meeting_quit));
        // The listener is read at click time, so setOnQuitRoomMenuListener must run before the
        // user can tap Quit.
        setButton(BUTTON_POSITIVE, context.getString(R.string.common_quit), (dialog, which) -> listener.onQuitRoomMenuClicked());
        setButton(BUTTON_NEGATIVE, context.getString(R.string.common_cancel), (dialog, which) -> dismiss());
    }

    public void setOnQuitRoomMenuListener(OnQuitRoomMenuListener listener) {
        this.listener = listener;
    }
}
