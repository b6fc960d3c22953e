package webrtc;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;

import livekit.org.webrtc.PeerConnectionFactory;
import livekit.org.webrtc.VideoDecoderFactory;
import livekit.org.webrtc.VideoEncoderFactory;

/**
 * Stand-in for WebRTC's native engine (an Android-only .so that can't load on this JVM): creating
 * the peer connection factory answers a factory with a non-zero native handle.
 */
@Implements(value = PeerConnectionFactory.class, isInAndroidSdk = false)
public class ShadowPeerConnectionFactory {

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
