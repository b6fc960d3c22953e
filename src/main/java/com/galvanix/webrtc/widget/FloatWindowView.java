/*
 * Shows this layout as a small window pinned to the top right corner above other apps, and removes
 * it again.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class FloatWindowView extends LinearLayout {

    public FloatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        // An overlay window needs the overlay permission to be granted; not being focusable lets
        // keys and input focus stay with the window behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        getContext().getSystemService(WindowManager.class).addView(this, params);
    }

    public void hide() {
        // Calling hide when the view is not shown does nothing.
        if (isAttachedToWindow()) {
            getContext().getSystemService(WindowManager.class).removeView(this);
        }
    }
}
