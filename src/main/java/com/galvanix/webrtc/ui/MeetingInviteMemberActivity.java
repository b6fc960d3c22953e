/*
 * Friend selector used to add people to a running meeting. The menu button shows the selection
 * count, and confirming returns a MeetInviteRequest holding an id-to-name map of the chosen
 * friends, with RESULT_OK, to the calling activity.
 */
package com.galvanix.webrtc.ui;

import android.content.Intent;
import android.widget.Button;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.request.MeetInviteRequest;
import com.galvanix.webrtc.entity.Friend;

import java.util.stream.Collectors;

public class MeetingInviteMemberActivity extends FriendSelectorActivity {


    @Override
    protected void onCreateMenuButton(Button button) {

        // With nothing selected, the button keeps the text and enabled state it was created with.
        if (adapter.getSelectedCount() > 0) {
            button.setText(getString(R.string.label_call_room_member_count, adapter.getSelectedCount()));
            button.setEnabled(true);
        }

    }

    @Override
    public boolean onContactSelected(Friend user) {

        super.onContactSelected(user);
        // The count label is refreshed after every selection and cancellation.
        button.setText(getString(R.string.label_call_room_member_count, adapter.getSelectedCount()));
        return true;
    }

    @Override
    public void onContactCanceled(Friend contact) {
        super.onContactCanceled(contact);
        button.setText(getString(R.string.label_call_room_member_count, adapter.getSelectedCount()));
    }


    @Override
    public void onConfirmMenuClicked() {

        // At least one friend must be chosen; otherwise a toast is shown and the screen stays
        // open.
        if (adapter.getSelectedCount() < 1) {
            showToastView(getString(R.string.tips_call_room_member_min, 1));
            return;
        }
        MeetInviteRequest request = new MeetInviteRequest();
        // Keyed by friend id; a duplicate id among the selected friends makes toMap throw
        // IllegalStateException.
        request.setMember(adapter.getSelectedList().stream().collect(Collectors.toMap(item -> item.id, item -> item.name)));
        Intent intent = new Intent();
        intent.putExtra(MeetInviteRequest.class.getName(), request);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public int getToolbarTitle() {
        return R.string.title_invite_meeting_member;
    }
}
