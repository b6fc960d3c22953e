/*
 * Gives screen capture a foreground service of the media-projection type and then broadcasts,
 * within the app's own process, that capture may start; the notice goes away when the service is
 * destroyed.
 */
package com.galvanix.webrtc.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.tools.AppTools;

public class ScreenCaptureService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "REALTIME_CALL_NOTIFICATION");
        builder.setSmallIcon(IconCompat.createWithBitmap(AppTools.getAppLogo(this)));
        builder.setContentTitle(getString(R.string.label_screen_sharing));
        startForeground(46434343, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        // Sent only after startForeground, because the platform requires a media-projection
        // foreground service to be running before a screen capture is started.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(IntentAction.ACTION_START_SCREEN_CAPTURE));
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
