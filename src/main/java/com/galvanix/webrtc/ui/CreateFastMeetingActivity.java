/*
 * Starts a new call from the member picker. Once at least one contact is chosen, it builds a room
 * with the current user as owner and first member, microphone on and camera off, adds each
 * selected contact, hands the room to the ringing screen and closes.
 */
package com.galvanix.webrtc.ui;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.LivekitRoom;

public class CreateFastMeetingActivity extends MeetingInviteMemberActivity {

    @Override
    public void onConfirmMenuClicked() {
        // The 1 is both the minimum and the format argument of the tip text.
        if (adapter.getSelectedCount() < 1) {
            showToastView(getString(R.string.tips_call_room_member_min, 1));
            return;
        }
        LivekitRoom room = new LivekitRoom();
        // The current user is added before the selected contacts, so they lead the member list.
        room.add(AppConfig.CURR_UID, AppConfig.CURR_NAME);
        room.setUid(AppConfig.CURR_UID);
        room.setName(AppConfig.CURR_NAME);
        room.setLocalMicrophoneOn(true);
        room.setLocalCameraOn(false);
        room.setMuted(false);

        for (Friend friend : adapter.getSelectedList()) {
            room.add(friend.id, friend.name);
        }
        App.startMeetRingActivity(room);
        finish();
    }
}
