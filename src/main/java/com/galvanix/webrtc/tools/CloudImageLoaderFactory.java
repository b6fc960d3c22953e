/*
 * Downloads images off the main thread. One shared instance runs at most two downloads at once on
 * its fixed pool and queues the rest. It reports each result on the main thread, so listeners may
 * update views directly.
 */
package com.galvanix.webrtc.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.galvanix.webrtc.listener.CloudImageLoadListener;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudImageLoaderFactory {

    private static final CloudImageLoaderFactory INSTANCE = new CloudImageLoaderFactory();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static CloudImageLoaderFactory get() {
        return INSTANCE;
    }

    public void downloadOnly(Context context, String url, CloudImageLoadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // answered below as a failure
            }
            // Copied into a final local because the posted lambda can only capture effectively
            // final variables.
            Bitmap image = bitmap;
            main.post(() -> {
                if (image == null) {
                    listener.onImageLoadFailure(url);
                } else {
                    listener.onImageLoadSucceed(url, image);
                }
            });
        });
    }
}
