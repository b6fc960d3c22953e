package com.galvanix.webrtc.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.galvanix.meeting.plugin.R;
import com.google.gson.Gson;

import java.util.Arrays;

public class AppTools {

    public static void showToastView(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastView(Context context, int messageStringId) {
        showToastView(context, context.getString(messageStringId));
    }

    /**
     * The application's launcher icon as a bitmap, for notification icons.
     */
    public static Bitmap getAppLogo(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 96, 96);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static <T> T parseData(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    public static void copy(Context context, TextView textView) {
        context.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(null, textView.getText()));
        showToastView(context, R.string.tips_copied);
    }

    public static int dip2px(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * False for a null array.
     */
    public static boolean contains(long[] array, long value) {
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
