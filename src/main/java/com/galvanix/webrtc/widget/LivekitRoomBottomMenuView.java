/*
 * Builds a room's bottom controls in code: a growing text log of chat messages sits above one row
 * of four switches, for microphone, camera, back camera and screencast, plus a More button. init
 * routes each switch change and the button to a single listener. The other public methods set
 * switch states from outside.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.dialog.MeetingMoreMenuDialog;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.entity.MeetingMessage;
import com.galvanix.webrtc.listener.LivekitRoomMenuListener;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class LivekitRoomBottomMenuView extends LinearLayout {

    private final TextView messages;
    private final SwitchMaterial microphone;
    private final SwitchMaterial camera;
    private final SwitchMaterial backCamera;
    private final SwitchMaterial screencast;
    private final Button more;

    public LivekitRoomBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        messages = new TextView(context);
        messages.setTextColor(Color.WHITE);
        addView(messages);
        LinearLayout row = new LinearLayout(context);
        addView(row);
        microphone = addSwitch(row, R.string.label_microphone);
        camera = addSwitch(row, R.string.label_camera);
        backCamera = addSwitch(row, R.string.label_camera_back);
        screencast = addSwitch(row, R.string.label_screencast);
        more = new Button(context);
        more.setText(R.string.common_more);
        row.addView(more);
    }

    private static SwitchMaterial addSwitch(LinearLayout row, int label) {
        SwitchMaterial view = new SwitchMaterial(row.getContext());
        view.setText(label);
        view.setTextColor(Color.WHITE);
        // Width 0 with weight 1 lets the four switches share equally the row space that the More
        // button leaves.
        row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return view;
    }

    public void init(LivekitRoom room, LivekitRoomMenuListener listener) {
        microphone.setOnCheckedChangeListener((CompoundButton v, boolean on) -> listener.onMicrophoneSwitchChange(on));
        camera.setOnCheckedChangeListener((v, on) -> listener.onCameraSwitchChange(on));
        // On selects the back camera; off goes back to the front one.
        backCamera.setOnCheckedChangeListener((v, on) -> {
            if (on) {
                listener.onCameraSwitchBack();
            } else {
                listener.onCameraSwitchFront();
            }
        });
        screencast.setOnCheckedChangeListener((v, on) -> listener.onScreencastSwitchChange(on));
        // Each click builds a new dialog for the room and passes the same listener on.
        more.setOnClickListener(v -> {
            MeetingMoreMenuDialog dialog = new MeetingMoreMenuDialog(getContext(), room);
            dialog.setMenuListener(listener);
            dialog.show();
        });
    }

    /**
     * setChecked calls the change listener whenever the state actually changes, so after init
     * these setters also report to the listener; setting the current state again reports nothing.
     */
    public void setMicrophoneOn(boolean on) {
        microphone.setChecked(on);
    }

    public void setMicrophoneEnable(boolean enabled) {
        // A disabled switch ignores taps but can still be set from code.
        microphone.setEnabled(enabled);
    }

    public void onMicrophoneOff() {
        microphone.setChecked(false);
    }

    public void onMicrophoneOn() {
        microphone.setChecked(true);
    }

    public void onCameraOff() {
        camera.setChecked(false);
    }

    public void onCameraOn() {
        camera.setChecked(true);
    }

    public void onScreencastRejected() {
        screencast.setChecked(false);
    }

    public void addMessage(MeetingMessage message) {
        // Each message becomes one line, the name followed by a colon and the content, appended
        // after the earlier ones.
        messages.append(message.getName() + ": " + message.getContent() + "\n");
    }
}
