/*
 * Keeps the service in the foreground with a high-priority notice titled with the inviter's name;
 * tapping it opens the meeting invitation screen, and destroying the service takes the notice
 * down.
 */
package com.galvanix.webrtc.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.ui.MeetingIncomingActivity;

/**
 * The incoming meeting while the app is in background: the intent's room and inviter go on to
 * MeetingIncomingActivity when the notification is tapped.
 */
public class RoomIncomingNotificationService extends Service {

    private static final int NOTIFY_ID = 46434344;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Friend inviter = (Friend) intent.getSerializableExtra(Friend.class.getName());
        // Copying the start intent keeps its action and every extra, and setClass only retargets
        // it, so the screen receives every extra the service was started with; NEW_TASK is needed
        // because a service has no task of its own to start an activity in.
        Intent screen = new Intent(intent).setClass(this, MeetingIncomingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "REALTIME_CALL_NOTIFICATION");
        builder.setSmallIcon(IconCompat.createWithBitmap(AppTools.getAppLogo(this)));
        builder.setContentTitle(inviter.name);
        builder.setContentText(getString(R.string.label_meeting_incoming_subtitle));
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContentIntent(PendingIntent.getActivity(this, NOTIFY_ID, screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        startForeground(NOTIFY_ID, builder.build());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }
}
