/*
 * Static helpers shared by the screens: toasts, the app icon as a bitmap for notifications,
 * one-shot sound playback, dialog dismissal, the screen-capture permission request, JSON parsing,
 * clipboard copy, dip-to-pixel conversion and small array checks.
 */
package com.galvanix.webrtc.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.projection.MediaProjectionManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class AppTools {

    public static void showToastView(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastView(Context context, int messageStringId) {
        showToastView(context, context.getString(messageStringId));
    }

    public static Bitmap getAppLogo(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // setBounds scales the icon to fill the whole 96 by 96 square whatever its own size, so
        // every caller gets a bitmap of the same size.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 96, 96);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void play(int rawId) {
        // create returns null when the resource cannot be prepared, and then nothing plays;
        // otherwise the player releases itself when the sound ends, so callers keep no reference.
        MediaPlayer player = MediaPlayer.create(AppConfig.APPLICATION, rawId);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    public static Drawable getMeetingBackground(Context context) {
        return new ColorDrawable(0xFF263238);
    }

    public static void dismiss(Dialog dialog) {
        // Nothing happens for a null dialog or for one that is not on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void openScreenCapture(Activity activity, int requestCode) {
        // The user's answer arrives in the activity's onActivityResult under requestCode.
        activity.startActivityForResult(activity.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent(), requestCode);
    }

    public static long[] getLongArray(List<Long> list) {
        // Unboxes each element in list order; an empty list gives an empty array.
        return list.stream().mapToLong(Long::longValue).toArray();
    }

    /**
     * A touch outside the activity's window, as a dialog-themed screen gets it.
     */
    public static boolean isOutOfBounds(Activity activity, MotionEvent event) {
        View window = activity.getWindow().getDecorView();
        return event.getX() < 0 || event.getY() < 0 || event.getX() > window.getWidth() || event.getY() > window.getHeight();
    }

    public static <T> T parseData(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    public static void copy(Context context, TextView textView) {
        context.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(null, textView.getText()));
        showToastView(context, R.string.tips_copied);
    }

    public static int dip2px(int dip) {
        // Uses the system-wide display density, not that of a given context. For example, 160 dip
        // at density 2.0 gives 320 px, and 3 dip at density 1.5 gives 4.5, rounded to 5.
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean contains(long[] array, long value) {
        // A null or empty array gives false.
        return array != null && Arrays.stream(array).anyMatch(item -> item == value);
    }

    /**
     * Sets the box without a click, so its click handler doesn't run; a null box is skipped.
     */
    public static void setCheckBoxState(CheckBox checkBox, boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }
}
