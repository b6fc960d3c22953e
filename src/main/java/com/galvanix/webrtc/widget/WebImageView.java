/*
 * Image view that fetches its picture from a URL through the shared downloader and, acting as its
 * listener, receives the result on the main thread; a failed download leaves whatever image was
 * shown before.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galvanix.webrtc.listener.CloudImageLoadListener;
import com.galvanix.webrtc.tools.CloudImageLoaderFactory;

public class WebImageView extends AppCompatImageView implements CloudImageLoadListener {

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url) {
        CloudImageLoaderFactory.get().downloadOnly(getContext(), url, this);
    }

    @Override
    public void onImageLoadSucceed(Object model, Bitmap bitmapImage) {
        setImageBitmap(bitmapImage);
    }

    @Override
    public void onImageLoadFailure(Object model) {
    }
}
