package com.galvanix.webrtc.service;

import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.ui.MeetingIncomingActivity;

/**
 * The incoming meeting while the app is in background: the intent's room and inviter go on to
 * MeetingIncomingActivity when the notification is tapped.
 */
public class RoomIncomingNotificationService extends ForegroundNotificationService {

    private static final int NOTIFY_ID = 46434344;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Friend inviter = (Friend) intent.getSerializableExtra(Friend.class.getName());
        Intent screen = new Intent(intent).setClass(this, MeetingIncomingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = newNotification();
        builder.setContentTitle(inviter.name);
        builder.setContentText(getString(R.string.label_meeting_incoming_subtitle));
        return startForegroundOpening(NOTIFY_ID, builder, screen);
    }
}
