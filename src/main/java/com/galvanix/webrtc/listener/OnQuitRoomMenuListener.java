/*
 * Called when the Quit button of MeetingQuitRoomDialog is tapped.
 */
package com.galvanix.webrtc.listener;

public interface OnQuitRoomMenuListener {

    void onQuitRoomMenuClicked();
}
