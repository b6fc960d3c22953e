/*
 * Builds a bottom-sheet menu for one meeting room. The constructor inflates the layout and then
 * sets up the room details, speaker toggle, microphone switch, invite item and finish button.
 * Invite, finish and speaker changes go to the listener from setMenuListener, which is called
 * without a null check, so it must be set before the user interacts. The finish and microphone
 * controls appear only when the room's uid matches the current user's uid.
 */
package com.galvanix.webrtc.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.listener.LivekitRoomMenuListener;
import com.galvanix.webrtc.tools.AppTools;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.Objects;

public class MeetingMoreMenuDialog extends BlurBottomSheetDialog implements View.OnClickListener, MaterialButtonToggleGroup.OnButtonCheckedListener , CompoundButton.OnCheckedChangeListener {

    private final LivekitRoom meeting ;
    private LivekitRoomMenuListener menuListener;

    public MeetingMoreMenuDialog(Context context, LivekitRoom meeting) {
        super(context);
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_meeting_room_menu);
        // The meeting is stored before the init methods run, because each of them reads it.
        this.meeting = meeting;

        initRoomDetailed();
        initAudioMode();
        initMicrophoneSwitch();
        initAddMemberItem();
        initFinishButton();


    }

    @Override
    public void onClick(View v) {

    }

    private void initAddMemberItem() {
        findViewById(R.id.add_member_button).setOnClickListener(v -> {
            menuListener.onInviteMemberClicked();
            dismiss();
        });
    }

    private void initFinishButton() {
        Button finishButton = findViewById(R.id.finish_button);
        // Objects.equals tolerates null, so a null room uid equal to a null current uid still
        // counts as the owner.
        if (!Objects.equals(meeting.getUid(), AppConfig.CURR_UID)) {
            finishButton.setVisibility(View.GONE);
            return;
        }
        finishButton.setOnClickListener(v->{
            menuListener.onFinishMeetingClicked();
            dismiss();
        });
    }

    private void initMicrophoneSwitch() {
        if (!Objects.equals(meeting.getUid(), AppConfig.CURR_UID)) {
            findViewById(R.id.item_switch_microphone).setVisibility(View.GONE);
            return;
        }
        SwitchMaterial microphoneSwitch = findViewById(R.id.switch_microphone);
        microphoneSwitch.setOnCheckedChangeListener(this);
    }

    private void initAudioMode() {
        MaterialButtonToggleGroup  audioMode  = findViewById(R.id.speakerphoneToggleButton);
        audioMode.setSingleSelection(true);
        audioMode.setSelectionRequired(true);
        // The initial selection is made before the listener is added, so it does not call
        // menuListener, which is still null during construction.
        audioMode.check(R.id.toggle_speakerphone_off);
        audioMode.addOnButtonCheckedListener(this);
    }


    private void initRoomDetailed(){
        ((TextView)findViewById(R.id.room_tag)).setText(meeting.getTag());
        ((TextView)findViewById(R.id.creator)).setText(meeting.getName());
        // When the description is empty, its view keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(meeting.getDescription())) {
            findViewById(R.id.description).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.description)).setText(meeting.getDescription());
        }

        findViewById(R.id.item_room_tag).setOnClickListener(v->{
            TextView tagView = findViewById(R.id.room_tag);
            AppTools.copy(v.getContext(),tagView);
        });
    }

    public void setMenuListener(LivekitRoomMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // The group also reports the button being unchecked; only the newly checked button should
        // drive the speaker state.
        if(!isChecked){
            return;
        }
        boolean isSpeakerOn = checkedId == R.id.toggle_speakerphone_on;
        menuListener.onSpeakerChanged(isSpeakerOn);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checked state is inverted before it is passed on, so turning the switch on passes
        // false along with the room tag.
        LivekitServiceManager.switchMicrophone(meeting.getTag(),!isChecked);
    }
}
