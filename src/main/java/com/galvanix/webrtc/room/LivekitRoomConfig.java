/*
 * Sets up a video renderer for drawing: one EGL context is created on the first call and shared by
 * every renderer initialized afterwards, each with its own scaling mode.
 */
package com.galvanix.webrtc.room;

import io.livekit.android.renderer.TextureViewRenderer;
import livekit.org.webrtc.EglBase;
import livekit.org.webrtc.RendererCommon;

public class LivekitRoomConfig {

    private static EglBase eglBase;

    public static void init(TextureViewRenderer renderer, RendererCommon.ScalingType scalingType) {
        if (eglBase == null) {
            eglBase = EglBase.create();
        }
        renderer.init(eglBase.getEglBaseContext(), null);
        renderer.setScalingType(scalingType);
    }
}
