package com.galvanix.webrtc.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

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
}
