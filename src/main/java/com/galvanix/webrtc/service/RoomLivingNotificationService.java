/*
 * Keeps a call reachable while its screen is left. onStartCommand reads the room and the target
 * activity class from the start intent, then posts an ongoing foreground notification and, when
 * overlay drawing is allowed, a floating window; tapping either one reopens that activity. The
 * notification is posted only once the room owner's logo download ends, and on failure it falls
 * back to the app logo cached in onCreate. onDestroy hides the floating window and removes the
 * notification.
 */
package com.galvanix.webrtc.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.listener.CloudImageLoadListener;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.tools.CloudImageLoaderFactory;
import com.galvanix.webrtc.widget.FloatWindowView;
import com.galvanix.webrtc.widget.WebImageView;

import java.util.List;

public class RoomLivingNotificationService extends Service {

    /**
     * Assigned only when overlay permission is granted and stays null otherwise, which is why
     * onDestroy checks it.
     */
    private FloatWindowView floatWindowView;
    /**
     * App logo loaded once in onCreate; used as the small icon and as the large-icon fallback when
     * the owner logo fails to load.
     */
    private Bitmap notifySmallIcon;

    public void onCreate() {
        super.onCreate();
        notifySmallIcon = AppTools.getAppLogo(this);
    }

    protected void buildNotification(LivekitRoom room, Intent intent) {
        // The request code is the room tag's hash, so different rooms get distinct PendingIntents,
        // while FLAG_UPDATE_CURRENT refreshes the extras of an existing one for the same room.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, room.getTag().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "REALTIME_CALL_NOTIFICATION");
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(IconCompat.createWithBitmap(notifySmallIcon));
        // When the floating window can be shown it is the visible way back, so the notification
        // stays low priority; without overlay permission the notification is the only entry point
        // and gets high priority.
        builder.setPriority(Settings.canDrawOverlays(this) ? NotificationCompat.PRIORITY_LOW : NotificationCompat.PRIORITY_HIGH);
        builder.setContentText(getString(R.string.title_meeting_keep_live));
        builder.setTicker(getString(R.string.title_meeting_keep_live));
        builder.setContentTitle(room.getTitle());
        builder.setContentIntent(pendingIntent);

        // The builder is captured by the callback and startForeground runs inside it, so nothing
        // is posted until the download finishes, whether it succeeds or fails.
        CloudImageLoaderFactory.get().downloadOnly(this, App.getLogo(room.getUid()), new CloudImageLoadListener() {
            @Override
            public void onImageLoadSucceed(Object model, Bitmap bitmapImage) {
                builder.setLargeIcon(bitmapImage);
                try {
                    // A fixed id, so starting the service again replaces the existing notification
                    // instead of adding a second one.
                    startForeground(46434342, builder.build());
                } catch (SecurityException error) {
                    // If the system refuses foreground start, a hint toast is shown instead of
                    // letting the exception end the service start.
                    Toast.makeText(getApplicationContext(), R.string.tips_click_minimize_use_background_audio, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onImageLoadFailure(Object model) {
                // Failure reuses the success path with the app logo as the large icon, so the
                // foreground call happens either way.
                onImageLoadSucceed(model, notifySmallIcon);
            }
        });
    }

    protected void buildFloatWindow(LivekitRoom room, Intent intent) {
        // Without overlay permission no window is built and the notification alone remains.
        if (!Settings.canDrawOverlays(this)) {
            return;
        }
        floatWindowView = (FloatWindowView) LayoutInflater.from(this).inflate(R.layout.layout_meeting_float_view, null, false);
        floatWindowView.show();

        ViewGroup viewGroup = floatWindowView.findViewById(R.id.icon_box);
        List<Long> ids = room.getIdList();
        // Fills as many avatar slots as both the layout and the member list allow, e.g. 4 slots
        // and 2 ids fill the first two and leave the rest untouched; 4 slots and 9 ids fill all 4
        // while the count label still shows 9.
        for (int i = 0; i < Math.min(viewGroup.getChildCount(), ids.size()); i++) {
            ((WebImageView) viewGroup.getChildAt(i)).load(App.getLogo(ids.get(i)));
        }
        ((TextView) floatWindowView.findViewById(R.id.count)).setText(getString(R.string.label_meeting_member_count, ids.size()));
        ((TextView) floatWindowView.findViewById(R.id.title)).setText(room.getTitle());

        // Opening the call screen also stops this service, whose onDestroy then hides this window
        // and drops the notification.
        floatWindowView.setOnClickListener(clickView -> {
            startActivity(intent);
            stopSelf();
        });
    }


    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both extras are required: the serialized room and the activity class to return to.
        LivekitRoom room = (LivekitRoom) intent.getSerializableExtra(LivekitRoom.class.getName());
        Class<?> targetClass = (Class<?>) intent.getSerializableExtra("ATTR_TARGET_CLASS");
        Intent targetIntent = new Intent(this, targetClass);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        buildNotification(room, targetIntent);
        buildFloatWindow(room, targetIntent);
        // If the process is killed the service is not recreated, since a restart would have no
        // room extra to read.
        return START_NOT_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        super.onDestroy();
        if (floatWindowView != null) {
            floatWindowView.hide();
        }
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true);
    }

}
