package webrtc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import livekit.org.webrtc.ExternalAudioProcessingFactory;

/**
 * Stand-in for WebRTC's native audio processing (an Android-only .so that can't load on this
 * JVM): the native calls answer a non-zero handle, as the engine does once loaded.
 */
@Implements(value = ExternalAudioProcessingFactory.class, isInAndroidSdk = false)
public class ShadowExternalAudioProcessingFactory {

    @Implementation
    protected static long nativeGetDefaultApm() {
        return 1;
    }

    @Implementation
    protected static long nativeSetCapturePostProcessing(ExternalAudioProcessingFactory.AudioProcessing processing) {
        return 1;
    }

    @Implementation
    protected static long nativeSetRenderPreProcessing(ExternalAudioProcessingFactory.AudioProcessing processing) {
        return 1;
    }
}
