/*
 * Shows an incoming meeting invitation for the LivekitRoom and Friend passed in the intent, with
 * CallRemindManager running from creation until destruction. Joining closes any open callee or
 * caller meeting screen and opens LivekitMeetingCalleeActivity in a new task with the same room.
 * Rejecting reports the room tag to the server. The back key is ignored and touches outside the
 * window are consumed, so only the two buttons close the screen.
 */
package com.galvanix.webrtc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.service.RoomIncomingNotificationService;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.tools.CallRemindManager;
import com.galvanix.webrtc.widget.WebImageView;

public class MeetingIncomingActivity extends AppCompatActivity {


    private Friend friend;
    private LivekitRoom room;
    private CallRemindManager callRemindManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops the incoming-call notification service, since this screen now presents the call.
        stopService(new Intent(this, RoomIncomingNotificationService.class));
        setContentView(R.layout.activity_meeting_incoming);
        // Precondition: both extras must be present under their class names, because the info view
        // dereferences them.
        room = (LivekitRoom) getIntent().getSerializableExtra(LivekitRoom.class.getName());
        friend = (Friend) getIntent().getSerializableExtra(Friend.class.getName());

        initMeetingInfoView();
        initControlButtonView();

        callRemindManager = new CallRemindManager(this);
        callRemindManager.start();

    }

    private void initControlButtonView() {

        findViewById(R.id.join_button).setOnClickListener(view -> {
            // Closing both meeting screens first leaves only the newly joined meeting open.
            App.finish(LivekitMeetingCalleeActivity.class);
            App.finish(LivekitMeetingCallerActivity.class);
            Intent intent = new Intent(this, LivekitMeetingCalleeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(LivekitRoom.class.getName(), room);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.reject_button).setOnClickListener(view -> {
            LivekitServiceManager.reject(room.getTag());
            finish();
        });
    }

    private void initMeetingInfoView() {
        TextView titleView = findViewById(R.id.title);
        TextView subTitleView = findViewById(R.id.subtitle);
        TextView name = findViewById(R.id.name);
        name.setText(friend.name);
        // The title view is shown only when the room's exact title is not empty; otherwise it
        // stays as the layout defines it.
        if (!TextUtils.isEmpty(room.getExactTitle())) {
            titleView.setText(room.getExactTitle());
            titleView.setVisibility(View.VISIBLE);
        }
        WebImageView logo = findViewById(R.id.icon);
        logo.load(App.getLogo(friend.id));
        subTitleView.setText(R.string.label_meeting_incoming_subtitle);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the reminder started in onCreate.
        callRemindManager.stop();
    }

    @Override
    public void onBackPressed() {
        /**
         * 禁用掉返回键
         */
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press outside the window bounds is consumed, so it cannot dismiss the screen.
            if (AppTools.isOutOfBounds(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
