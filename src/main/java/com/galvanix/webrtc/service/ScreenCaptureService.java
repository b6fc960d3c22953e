/*
 * Puts itself in the foreground as a media projection service under a screen sharing title, then
 * sends ACTION_START_SCREEN_CAPTURE through the local broadcast manager. The broadcast goes out
 * only after startForeground has returned, and START_NOT_STICKY means the system does not restart
 * it once killed.
 */
package com.galvanix.webrtc.service;

import android.content.Intent;
import android.content.pm.ServiceInfo;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.constant.IntentAction;

public class ScreenCaptureService extends ForegroundNotificationService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationCompat.Builder builder = newNotification();
        builder.setContentTitle(getString(R.string.label_screen_sharing));
        startForeground(46434343, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(IntentAction.ACTION_START_SCREEN_CAPTURE));
        return START_NOT_STICKY;
    }
}
