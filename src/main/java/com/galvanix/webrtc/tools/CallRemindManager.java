package com.galvanix.webrtc.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Rings for an incoming meeting: the default ringtone in a loop, and vibration.
 */
public class CallRemindManager {

    private final Context context;
    /**
     * Set by start and released by stop; null when the ringtone could not be created.
     */
    private MediaPlayer player;

    public CallRemindManager(Context context) {
        this.context = context;
    }

    public void start() {
        // The default ringtone may fail to load and give null; vibration still starts in that
        // case.
        player = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
        // Waveform with repeat index 0: no delay, vibrate for one second, pause for one second,
        // then loop from the start until stop cancels it.
        context.getSystemService(Vibrator.class).vibrate(VibrationEffect.createWaveform(new long[]{0, 1000, 1000}, 0));
    }

    public void stop() {
        if (player != null) {
            player.release();
        }
        context.getSystemService(Vibrator.class).cancel();
    }
}
