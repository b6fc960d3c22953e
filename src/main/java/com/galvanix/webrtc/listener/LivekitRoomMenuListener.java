/*
 * Lists the callbacks a meeting menu raises for camera, speaker, microphone, screencast, invite
 * and finish actions; MeetingMoreMenuDialog calls the speaker, invite and finish ones.
 */
package com.galvanix.webrtc.listener;

public interface LivekitRoomMenuListener {

    void onCameraSwitchFront();

    void onCameraSwitchBack();

    void onSpeakerChanged(boolean speaker);

    void onFinishMeetingClicked();

    void onInviteMemberClicked();

    void onCameraSwitchChange(boolean cameraEnabled);

    void onMicrophoneSwitchChange(boolean microphoneEnabled);

    void onScreencastSwitchChange(boolean screencastEnabled);

}
