package com.galvanix.webrtc.dialog;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A bottom sheet that blurs what lies behind it, where the system can.
 */
public class BlurBottomSheetDialog extends BottomSheetDialog {

    public BlurBottomSheetDialog(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            getWindow().getAttributes().setBlurBehindRadius(24);
        }
    }
}
