/*
 * Posts the notification for an incoming one-to-one call, reading the caller from a serialized
 * Friend extra and the call kind from a type byte. With the busy action it posts a notice under a
 * separate id and stops itself at once. Otherwise it stays in the foreground, and tapping the
 * notification opens the matching incoming screen with the caller attached.
 */
package com.galvanix.webrtc.service;

import android.app.NotificationManager;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.ui.VideoIncomingCallActivity;
import com.galvanix.webrtc.ui.VoiceIncomingCallActivity;

public class P2PIncomingNotificationService extends ForegroundNotificationService {

    private static final int NOTIFY_ID = 46434341;
    private static final int BUSY_ID = 46434340;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Friend caller = (Friend) intent.getSerializableExtra(Friend.class.getName());
        byte type = intent.getByteExtra("ATTR_TYPE", (byte) 0);
        NotificationCompat.Builder builder = newNotification();
        builder.setContentTitle(caller.name);

        if (IntentAction.ACTION_CALL_INCOMING_BUSY.equals(intent.getAction())) {
            builder.setContentText(getString(R.string.tips_call_incoming_busy, caller.name));
            // Posted with notify rather than startForeground, so the stopForeground call made when
            // the service is destroyed does not take this notice away.
            getSystemService(NotificationManager.class).notify(BUSY_ID, builder.build());
            stopSelf();
            return START_NOT_STICKY;
        }

        // Type 1 picks the video screen; any other value, including the 0 read when ATTR_TYPE is
        // missing, picks voice.
        Intent screen = new Intent(this, type == 1 ? VideoIncomingCallActivity.class : VoiceIncomingCallActivity.class);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        screen.putExtra(Friend.class.getName(), caller);
        builder.setContentText(getString(type == 1 ? R.string.label_call_incoming_video : R.string.label_call_incoming_voice));
        return startForegroundOpening(NOTIFY_ID, builder, screen);
    }
}
