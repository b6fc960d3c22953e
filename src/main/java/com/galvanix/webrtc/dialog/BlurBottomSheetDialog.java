/*
 * Material bottom sheet dialog that adds nothing beyond the superclass constructor.
 */
package com.galvanix.webrtc.dialog;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BlurBottomSheetDialog extends BottomSheetDialog {

    public BlurBottomSheetDialog(Context context) {
        super(context);
    }
}
