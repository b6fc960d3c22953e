/*
 * Callbacks for an image load result; the model is passed back on both outcomes.
 */
package com.galvanix.webrtc.listener;

import android.graphics.Bitmap;

public interface CloudImageLoadListener {

    void onImageLoadSucceed(Object model, Bitmap bitmapImage);

    void onImageLoadFailure(Object model);
}
