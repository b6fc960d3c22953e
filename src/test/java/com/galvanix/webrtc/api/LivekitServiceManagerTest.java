package com.galvanix.webrtc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvanix.webrtc.api.request.MeetCreateRequest;
import com.galvanix.webrtc.api.response.ApiResponse;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.listener.HttpResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Base64;
import java.util.function.Consumer;

import api.MeetingApiServer;

@RunWith(RobolectricTestRunner.class)
public class LivekitServiceManagerTest {

    /** Starts the API stand-in as user 1 (Me). */
    public static void startServer() throws Exception {
        AppConfig.API_SERVER_URL = "http://127.0.0.1:" + MeetingApiServer.start(0).getAddress().getPort() + "/";
        AppConfig.CURR_UID = 1;
        AppConfig.CURR_NAME = "Me";
    }

    /** Waits on the main looper for the answer: an ApiResponse or an Exception. */
    static Object await(Consumer<HttpResponseListener<String>> call) throws InterruptedException {
        Object[] answer = new Object[1];
        call.accept(new HttpResponseListener<String>() {
            @Override
            public void onHttpResponse(ApiResponse<String> response) {
                answer[0] = response;
            }

            @Override
            public void onHttpException(Exception error) {
                answer[0] = error;
            }
        });
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return answer[0];
    }

    @Test
    public void createdRoomGivesTokensForItsTagUntilFinished() throws Exception {
        startServer();
        ApiResponse<?> created = (ApiResponse<?>) await(listener -> LivekitServiceManager.createRoomAndToken(new MeetCreateRequest(), listener));
        AppConfig.CURR_UID = 2;
        ApiResponse<?> joined = (ApiResponse<?>) await(listener -> LivekitServiceManager.createToken((String) created.data, listener));
        assertEquals(created.data, joined.data);
        assertEquals(created.timestamp, joined.timestamp);
        String claims = new String(Base64.getUrlDecoder().decode(joined.token.split("\\.")[1]));
        assertTrue(claims, claims.contains("\"sub\":\"2\"") && claims.contains("\"room\":\"" + created.data + "\""));
        AppConfig.CURR_UID = 1;
        LivekitServiceManager.finish((String) created.data);
        Thread.sleep(300);
        assertTrue(await(listener -> LivekitServiceManager.createToken((String) created.data, listener)) instanceof Exception);
    }
}
