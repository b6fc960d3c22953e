package com.galvanix.webrtc.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.galvanix.webrtc.tools.AppTools;

/**
 * A service shown by a foreground notification, which goes when the service stops.
 */
public abstract class ForegroundNotificationService extends Service {

    protected NotificationCompat.Builder newNotification() {
        return new NotificationCompat.Builder(this, "REALTIME_CALL_NOTIFICATION").setSmallIcon(IconCompat.createWithBitmap(AppTools.getAppLogo(this)));
    }

    /**
     * Posts the notification in the foreground at high priority; tapping it opens the screen.
     */
    protected int startForegroundOpening(int id, NotificationCompat.Builder builder, Intent screen) {
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContentIntent(PendingIntent.getActivity(this, id, screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        startForeground(id, builder.build());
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
