package webrtc;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;

import livekit.org.webrtc.ExternalAudioProcessingFactory;
import livekit.org.webrtc.PeerConnectionFactory;
import livekit.org.webrtc.VideoDecoderFactory;
import livekit.org.webrtc.VideoEncoderFactory;

/**
 * Stand-in for WebRTC's native engine (Android-only .so files that can't load on this JVM):
 * Robolectric shadows of the native calls that creating a LiveKit room makes, answering non-zero
 * handles as the engine does; the other native methods are no-ops (instrumentedPackages).
 */
public class NativeEngineShadows {

    @Implements(value = ExternalAudioProcessingFactory.class, isInAndroidSdk = false)
    public static class AudioProcessing {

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

    @Implements(value = PeerConnectionFactory.class, isInAndroidSdk = false)
    public static class Factory {

        @Implementation
        protected static PeerConnectionFactory nativeCreatePeerConnectionFactory(Context context, PeerConnectionFactory.Options options,
                long audioDeviceModule, long audioEncoderFactory, long audioDecoderFactory, VideoEncoderFactory encoderFactory,
                VideoDecoderFactory decoderFactory, long audioProcessing, long fecControllerFactory, long networkControllerFactory,
                long networkStatePredictorFactory, long neteqFactory) throws ReflectiveOperationException {
            Constructor<PeerConnectionFactory> constructor = PeerConnectionFactory.class.getDeclaredConstructor(long.class);
            constructor.setAccessible(true);
            return constructor.newInstance(1L);
        }
    }
}
