/*
 * Runs the in-call screen of a LiveKit meeting. It reads a LivekitRoom from the launching intent
 * and asks the backend for a room tag and token, creating the room first when no tag exists. It
 * then connects a LivekitRoomCompat and feeds its events to the member grid, the active-speakers
 * view and the bottom menu. Data-channel messages drive invites, rejections, removal, meeting end
 * and prompts to turn audio or camera on. Going to the background hands a snapshot of the room to
 * RoomLivingNotificationService, and resuming stops that service again. On destroy it releases the
 * room, restores audio routing, stops the related services and broadcasts a meeting-finished
 * event.
 */
package com.galvanix.webrtc.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.api.request.MeetCreateRequest;
import com.galvanix.webrtc.api.request.MeetInviteRequest;
import com.galvanix.webrtc.api.request.MeetRingRequest;
import com.galvanix.webrtc.api.response.ApiResponse;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.app.PermissionX;
import com.galvanix.webrtc.constant.GlobalEventKey;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.constant.RoomActon;
import com.galvanix.webrtc.dialog.MeetingPromptedOpenDialog;
import com.galvanix.webrtc.dialog.MeetingQuitRoomDialog;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.entity.LongStringMap;
import com.galvanix.webrtc.entity.MeetingMessage;
import com.galvanix.webrtc.entity.RoomMessage;
import com.galvanix.webrtc.entity.RoomMetadata;
import com.galvanix.webrtc.listener.HttpResponseListener;
import com.galvanix.webrtc.listener.LivekitRoomMenuListener;
import com.galvanix.webrtc.listener.OnLivekitRoomEventListener;
import com.galvanix.webrtc.listener.OnQuitRoomMenuListener;
import com.galvanix.webrtc.room.LivekitRoomCompat;
import com.galvanix.webrtc.room.ParticipantCompat;
import com.galvanix.webrtc.service.RoomLivingNotificationService;
import com.galvanix.webrtc.service.ScreenCaptureService;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.tools.VideoLivingManager;
import com.galvanix.webrtc.widget.LivekitRoomBottomMenuView;
import com.galvanix.webrtc.widget.LivekitRoomSpeakersView;
import com.galvanix.webrtc.widget.RoomMemberGridView;

import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.participant.RemoteParticipant;
import io.livekit.android.room.track.CameraPosition;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class LivekitMeetingCallerActivity extends CIMMonitorActivity implements AudioManager.OnAudioFocusChangeListener, LivekitRoomMenuListener, OnLivekitRoomEventListener, HttpResponseListener<String>, OnQuitRoomMenuListener {

    /**
     * Request code for the invite-member screen opened by onInviteMemberClicked; onActivityResult
     * matches it to read the returned MeetInviteRequest.
     */
    private static final int CODE_ADD_MEMBER = 0x007B;
    /**
     * Request code handed to AppTools.openScreenCapture; a RESULT_OK carrying it stores the
     * capture data and starts ScreenCaptureService.
     */
    public static final int RECORD_SCREEN_CODE = 0x01C8;
    private AudioManager audioManager;
    protected LivekitRoomBottomMenuView bottomMenuView;
    protected LivekitRoom localRoom;
    protected LivekitRoomCompat room;
    /**
     * Result data of the screen-capture request, kept until ScreencastReceiver gets
     * ACTION_START_SCREEN_CAPTURE and passes it to the room.
     */
    private Intent screenIntent;
    private ScreencastReceiver screencastReceiver;
    private RoomMemberGridView roomMemberGridView;
    private LivekitRoomSpeakersView activeSpeakersView;
    /**
     * True while the notification service stands in for this screen after a minimize; it keeps
     * onMinimizeClicked from starting the service twice and is cleared in onResume.
     */
    private boolean isFloatingWindow;
    private MeetingQuitRoomDialog meetingQuitRoomDialog;
    /**
     * Becomes true at the end of the first Connected event, so onRoomConnected sends the ring
     * request only on that first connection.
     */
    private boolean isConnected;

    @Override
    protected boolean isWindowFullscreen() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These flags let the call screen show over the lock screen, turn the display on and keep
        // it on; they are added before super.onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        isConnected = false;
        audioManager = ContextCompat.getSystemService(getApplicationContext(), AudioManager.class);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(AppTools.getMeetingBackground(this));
        // Only asks for the permissions; the call setup goes on either way, and a refusal just
        // shows a toast in onRequestPermissionsResult.
        checkAudioCameraPermission();
    }

    public void checkAudioCameraPermission() {
        if (!PermissionX.hasAllPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            PermissionX.requestPermissions(this, 0X11E5, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    public void initComponents() {
        super.setStatusBarColor(Color.TRANSPARENT);
        // The room arrives as a Serializable extra keyed by its class name, the same key used when
        // handing it to the notification service. Every init step below reads it, and the grid
        // must exist before initLivekitRoom registers it as participant listener.
        localRoom = (LivekitRoom) getIntent().getSerializableExtra(LivekitRoom.class.getName());
        initMemberGridView();
        initLivekitRoom();
        initBottomMenuView();

        meetingQuitRoomDialog = new MeetingQuitRoomDialog(this);
        meetingQuitRoomDialog.setOnQuitRoomMenuListener(this);

        screencastReceiver = new ScreencastReceiver();
        // Registered here and unregistered in onDestroy; the receiver starts screen sharing once
        // ScreenCaptureService signals it.
        registerLocalReceiver(screencastReceiver, screencastReceiver.getIntentFilter());

    }

    private void initLivekitRoom() {
        setTaskDescription(new ActivityManager.TaskDescription(localRoom.getTitle()));
        setTitle(localRoom.getTitle());
        room = new LivekitRoomCompat();
        room.addRoomEventListener(this);
        room.addParticipantEventListener(roomMemberGridView);
        // Initial camera and microphone state is applied to the room before any connection is
        // made.
        room.setCameraEnabled(localRoom.isLocalCameraOn());
        room.setMicrophoneEnabled(isLocalMicrophoneOn());
        updateSubtitle();

        // Starts an asynchronous request; its reply arrives in onHttpResponse, or in
        // onHttpException on failure.
        createRoomOrToken();


    }

    /**
     * Kept overridable; the same value seeds both the room's microphone and the bottom menu
     * switch.
     */
    protected boolean isLocalMicrophoneOn() {
        return localRoom.isLocalMicrophoneOn();
    }

    private void updateSubtitle() {
        toolbar.setSubtitle(getString(R.string.subtitle_meet_members, room.getMemberCount()));
    }

    protected void createRoomOrToken() {
        // A null tag means no room exists yet, so one is created with the current user's name and
        // the TITLE extra. Otherwise only a token for the existing tag is requested. Both paths
        // answer this activity as the listener.
        if (localRoom.getTag() == null) {
            MeetCreateRequest request = new MeetCreateRequest();
            request.setName(AppConfig.CURR_NAME);
            request.setTitle(getIntent().getStringExtra("TITLE"));
            LivekitServiceManager.createRoomAndToken(request, this);
        } else {
            LivekitServiceManager.createToken(localRoom.getTag(), this);
        }
    }

    /**
     * Called from onRoomConnectedEvent before isConnected is set, so the first connection rings
     * the member using the tag stored by onHttpResponse.
     */
    protected void onRoomConnected(RoomEvent event) {
        if (isConnected) {
            return;
        }
        MeetRingRequest request = new MeetRingRequest();
        request.setRoomTag(localRoom.getTag());
        request.setMember(localRoom.getMember());
        LivekitServiceManager.ring(request);
    }

    @Override
    public void onHttpResponse(ApiResponse<String> response) {
        // response.data holds the room tag; it is stored before bottomMenuView.init so menu
        // actions and later requests use it. The connect call takes the response's timestamp and
        // token fields.
        localRoom.setTag(response.data);
        bottomMenuView.init(localRoom, this);
        findViewById(R.id.connect_progress).setVisibility(View.GONE);
        room.connect(response.timestamp, response.token);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_livekit_meet;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up button minimizes and also moves the task to the back.
        onMinimizeClicked(true);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back in the foreground the notification service is no longer needed, and clearing the
        // flag allows a later minimize.
        stopService(RoomLivingNotificationService.class);
        isFloatingWindow = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.quit_button, menu);
        Button quitButton = menu.findItem(R.id.menu_button).getActionView().findViewById(R.id.button);
        // The quit button only opens the confirmation dialog, just like the back key.
        quitButton.setOnClickListener(view -> meetingQuitRoomDialog.show());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onAppInBackground() {
        // The app is already in the background, so the state is handed over without moving the
        // task.
        onMinimizeClicked(false);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * @param isMinimize 是否需要将任务最小化
     */
    public void onMinimizeClicked(boolean isMinimize) {

        // Skipped when already minimized or finishing, so no notification service starts during
        // teardown.
        if (isFloatingWindow || isFinishing()) {
            return;
        }
        if (isMinimize) {
            moveTaskToBack(true);
        }

        // The current connection state is copied into localRoom before it is serialized into the
        // service intent; the service also gets this class so it can reopen the screen.
        localRoom.setState(room.getState());
        Intent intent = new Intent(this, RoomLivingNotificationService.class);
        intent.putExtra(LivekitRoom.class.getName(), localRoom);
        intent.putExtra("ATTR_TARGET_CLASS", this.getClass());
        startService(intent);
        isFloatingWindow = true;
    }

    private void initMemberGridView() {
        roomMemberGridView = findViewById(R.id.gridView);
        // The local member is added to the grid before the room exists, so the caller shows up
        // first.
        roomMemberGridView.addMember(localRoom.getMember());
        roomMemberGridView.setRoom(localRoom);
        activeSpeakersView = findViewById(R.id.active_speakers);

    }

    /**
     * 初始化底部菜单
     */
    protected void initBottomMenuView() {
        bottomMenuView = findViewById(R.id.bottom_menu_bar);
        bottomMenuView.setMicrophoneOn(isLocalMicrophoneOn());
        // The microphone control is disabled while the room is muted; onRoomMetadataEvent updates
        // it later.
        bottomMenuView.setMicrophoneEnable(!localRoom.isMuted());
    }

    public void onMemberRejected(long uid) {
        // The grid keys members by the uid as a string.
        roomMemberGridView.removeMember(String.valueOf(uid));
    }

    public void onMemberAdded(Map<Long, String> members) {
        roomMemberGridView.addMember(members);
    }

    @Override
    public void onSpeakerChanged(boolean enabled) {
        // The speakerphone is routed in communication mode and reset to normal mode when it is
        // turned off.
        if (enabled) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        audioManager.setSpeakerphoneOn(enabled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Audio settings made in onCreate and onSpeakerChanged are undone here and focus is
        // abandoned.
        room.release();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        audioManager.abandonAudioFocus(this);

        AppTools.play(R.raw.meeting_you_left);


        // Payload of the finished event: tag, uid and name from localRoom, and duration, join time
        // and joined members from room, read after release.
        Map<String, Object> data = new HashMap<>();
        data.put("tag", localRoom.getTag());
        data.put("uid", localRoom.getUid());
        data.put("name", localRoom.getName());
        data.put("duration", room.getDuration());
        data.put("joinedAt", room.getJoinedAt());
        data.put("members", room.getJoinedMember());
        App.sendGlobalEvent(GlobalEventKey.ACTION_MEETING_FINISHED, data);

        // Cancels the notification with this fixed id.
        ContextCompat.getSystemService(this, NotificationManager.class).cancel(46434342);
        VideoLivingManager.cleanup();
        stopService(ScreenCaptureService.class);
        stopService(RoomLivingNotificationService.class);
        unregisterLocalReceiver(screencastReceiver);

        AppTools.dismiss(meetingQuitRoomDialog);
        AppTools.dismiss(promptedOpenDialog);
        // The shared member list is static, so it is cleared to keep it from carrying over to the
        // next meeting.
        AppConfig.MEMBER_LIST.clear();
    }

    @Override
    public void finish() {
        // Every finish() here removes the whole task, so the call screen does not stay in recents.
        super.finishAndRemoveTask();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; leaving goes through the dialog's onQuitRoomMenuClicked.
        meetingQuitRoomDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A grant keeps the capture data and starts ScreenCaptureService; sharing itself begins
        // when ScreencastReceiver hears back. A denial makes the menu reset its screencast switch.
        if (resultCode == RESULT_OK && requestCode == RECORD_SCREEN_CODE) {
            this.screenIntent = data;
            startService(new Intent(this, ScreenCaptureService.class));
        }

        if (resultCode != RESULT_OK && requestCode == RECORD_SCREEN_CODE) {
            bottomMenuView.onScreencastRejected();
        }

        // A returned invite gets the room tag, is sent to the backend, and its members are added
        // to the grid at once. A missing request is ignored.
        if (resultCode == RESULT_OK && requestCode == CODE_ADD_MEMBER) {
            MeetInviteRequest apiRequest = (MeetInviteRequest) data.getSerializableExtra(MeetInviteRequest.class.getName());
            if (apiRequest == null) {
                return;
            }
            apiRequest.setRoomTag(localRoom.getTag());
            LivekitServiceManager.invite(apiRequest);
            roomMemberGridView.addMember(apiRequest.getMember());
        }
    }

    @Override
    public void onMicrophoneSwitchChange(boolean enabled) {
        room.setMicrophoneEnabled(enabled);
    }

    @Override
    public void onCameraSwitchChange(boolean enabled) {
        room.setCameraEnabled(enabled);
    }

    @Override
    public void onScreencastSwitchChange(boolean enabled) {
        if (enabled) {
            // Enabling only opens the system capture prompt; sharing starts after onActivityResult
            // and the receiver's broadcast.
            AppTools.openScreenCapture(this, RECORD_SCREEN_CODE);
        } else {
            room.setScreenShareStop();
            stopService(ScreenCaptureService.class);
        }
    }

    @Override
    public void onCameraSwitchFront() {
        room.switchCamera(CameraPosition.FRONT);
    }

    @Override
    public void onCameraSwitchBack() {
        room.switchCamera(CameraPosition.BACK);
    }

    @Override
    public void onInviteMemberClicked() {
        Intent intent = new Intent(this, MeetingInviteMemberActivity.class);
        // Members already in the room are passed so the picker excludes them.
        intent.putExtra("ATTR_EXCLUDED_UID_LIST", AppTools.getLongArray(room.getUidList()));
        startActivityForResult(intent, CODE_ADD_MEMBER);
    }

    @Override
    public void onFinishMeetingClicked() {
        // Ends the meeting for everyone through the backend after closing locally;
        // onQuitRoomMenuClicked only leaves.
        finish();
        LivekitServiceManager.finish(localRoom.getTag());
    }

    @Override
    public void onQuitRoomMenuClicked() {
        finish();
    }

    @Override
    public void onHttpException(Exception error) {
        // Any failure of the room or token request closes the screen after the toast.
        showToastView(R.string.tips_meeting_connect_failed);
        finish();
    }

    @Override
    public void onRoomConnectedEvent(RoomEvent.Connected event) {
        // Ringing happens before isConnected turns true, which is what lets it run once.
        this.onRoomConnected(event);

        roomMemberGridView.onLivekitRoomConnected(event.getRoom());

        // Builds a uid-to-name map of remote participants. For example, uids "12" and "34" named A
        // and B give {12=A, 34=B}. A null uid throws NullPointerException, a non-numeric one
        // NumberFormatException, and a duplicate uid makes toMap throw IllegalStateException.
        Map<Long, String> members = event.getRoom()
                .getRemoteParticipants()
                .values()
                .stream()
                .collect(Collectors.toMap(p -> Long.parseLong(Objects.requireNonNull(ParticipantCompat.getUid(p))), RemoteParticipant::getName));

        // The same map feeds both the room's joined members, reported in the finished event, and
        // localRoom, handed to the notification service.
        room.addJoinedMember(members);
        localRoom.addAll(members);
        localRoom.setJoinedAt(System.currentTimeMillis());
        updateSubtitle();
        isConnected = true;

    }

    @Override
    public void onRoomReconnectingEvent(RoomEvent.Reconnecting event) {

    }

    @Override
    public void onRoomDataReceivedEvent(RoomEvent.DataReceived event) {

        // The bytes are decoded with the platform charset and parsed as a RoomMessage. Each action
        // is tested in its own if, so exactly the branch matching the action runs.
        RoomMessage message = AppTools.parseData(new String(event.getData()), RoomMessage.class);
        if (RoomActon.INVITE.name().equals(message.getAction())) {
            onMemberAdded(AppTools.parseData(message.getContent(), LongStringMap.class));
        }
        if (RoomActon.REJECT.name().equals(message.getAction())) {
            onMemberRejected(message.getFromUid());
        }
        if (RoomActon.REMOVE.name().equals(message.getAction())) {
            showToastView(R.string.tips_meeting_kick_out);
            finish();
        }

        if (RoomActon.FINISH.name().equals(message.getAction())) {
            showToastView(R.string.tips_meeting_finished);
            finish();
        }

        if (RoomActon.LEAVE.name().equals(message.getAction())) {
            roomMemberGridView.removeMember(message.getContent());
        }

        // The user's own chat messages are skipped, and the sender's name is looked up in the
        // room.
        if (RoomActon.MESSAGE.name().equals(message.getAction()) && AppConfig.CURR_UID != message.getFromUid()) {
            MeetingMessage meetingMessage = new MeetingMessage();
            meetingMessage.setContent(message.getContent());
            meetingMessage.setFormat(message.getFormat());
            meetingMessage.setUid(String.valueOf(message.getFromUid()));
            meetingMessage.setName(room.getUserName(String.valueOf(message.getFromUid())));
            bottomMenuView.addMessage(meetingMessage);
        }

        if (RoomActon.AUDIO_OFF.name().equals(message.getAction())) {
            bottomMenuView.onMicrophoneOff();
        }

        if (RoomActon.CAMERA_OFF.name().equals(message.getAction())) {
            bottomMenuView.onCameraOff();
        }


        // Only one prompt is shown at a time; a new AUDIO_ON or CAMERA_ON while it is open is
        // dropped. On confirm, AUDIO_ON turns the microphone on, and CAMERA_ON turns both
        // microphone and camera on.
        if (RoomActon.AUDIO_ON.name().equals(message.getAction()) || RoomActon.CAMERA_ON.name().equals(message.getAction())) {
            if (promptedOpenDialog != null && promptedOpenDialog.isShowing()) {
                return;
            }
            promptedOpenDialog = new MeetingPromptedOpenDialog(this, () -> {

                if (RoomActon.AUDIO_ON.name().equals(message.getAction())) {
                    bottomMenuView.onMicrophoneOn();
                }

                if (RoomActon.CAMERA_ON.name().equals(message.getAction())) {
                    bottomMenuView.onMicrophoneOn();
                    bottomMenuView.onCameraOn();
                }
            });
            promptedOpenDialog.show(message, room.getUserName(String.valueOf(message.getFromUid())));
        }

    }

    /**
     * Current audio/camera prompt, checked for visibility before a new one is built and dismissed
     * in onDestroy.
     */
    private MeetingPromptedOpenDialog promptedOpenDialog;

    @Override
    public void onRoomReconnectedEvent(RoomEvent.Reconnected event) {
        updateSubtitle();
        roomMemberGridView.onLivekitRoomReconnected(event.getRoom());
    }

    @Override
    public void onRoomSpeakersChangedEvent(RoomEvent.ActiveSpeakersChanged event) {
        updateSubtitle();
        activeSpeakersView.onSpeakersChangedEvent(event);
    }

    @Override
    public void onRoomMemberConnectedEvent(RoomEvent.ParticipantConnected event) {

        updateSubtitle();
        // The uid must parse as a long; a null or non-numeric uid throws before the member is
        // recorded.
        long uid = Long.parseLong(ParticipantCompat.getUid(event.getParticipant()));
        String name = event.getParticipant().getName();

        room.addJoinedMember(uid, name);
        localRoom.add(uid, name);
    }

    @Override
    public void onRoomMemberDisconnectedEvent(RoomEvent.ParticipantDisconnected event) {
        updateSubtitle();
        // The departing uid is broadcast locally as a string, then removed from localRoom so a
        // later minimize does not carry it.
        Intent intent = new Intent(IntentAction.ACTION_MEETING_MEMBER_QUITED);
        intent.putExtra("ATTR_UID", ParticipantCompat.getUid(event.getParticipant()));
        sendLocalBroadcast(intent);

        long uid = Long.parseLong(ParticipantCompat.getUid(event.getParticipant()));
        localRoom.remove(uid);
    }

    @Override
    public void onRoomDisconnectedEvent(RoomEvent.Disconnected event) {
        // A disconnect always triggers a reconnect; leaving the meeting goes through finish()
        // instead.
        room.reconnect();
    }

    @Override
    public void onRoomMetadataEvent(RoomEvent.RoomMetadataChanged event) {

        // The room owner, whose uid equals the current user's, ignores metadata changes. Everyone
        // else gets a toast and has the microphone control enabled or disabled by the muted flag.
        if (AppConfig.CURR_UID == localRoom.getUid()) {
            return;
        }
        RoomMetadata metadata = AppTools.parseData(event.getNewMetadata(), RoomMetadata.class);
        AppTools.showToastView(this, metadata.isMuted() ? R.string.tips_meeting_microphone_off : R.string.tips_meeting_microphone_on);
        bottomMenuView.setMicrophoneEnable(!metadata.isMuted());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The real permission state is checked instead of grantResults, and the toast shows when
        // either permission is missing.
        if (!PermissionX.hasAllPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            showToastView(R.string.tips_permission_meeting_audio_camera_disable);
        }
    }

    /**
     * Local receiver for ACTION_START_SCREEN_CAPTURE; it hands the stored capture data to the room
     * to start sharing.
     */
    private class ScreencastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            room.setScreenShareEnable(screenIntent);
        }

        IntentFilter getIntentFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(IntentAction.ACTION_START_SCREEN_CAPTURE);
            return filter;
        }
    }
}
