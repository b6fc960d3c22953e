package com.galvanix.webrtc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvanix.webrtc.api.request.MeetCreateRequest;
import com.galvanix.webrtc.api.response.ApiResponse;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.listener.HttpResponseListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import api.MeetingApiServer;

@RunWith(RobolectricTestRunner.class)
public class LivekitServiceManagerTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = MeetingApiServer.start(0);
        AppConfig.API_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AppConfig.CURR_UID = 1;
        AppConfig.CURR_NAME = "Me";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Waits on the main looper for the answer: an ApiResponse or an Exception. */
    static Object await(java.util.function.Consumer<HttpResponseListener<String>> call) throws InterruptedException {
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
    public void createdRoomGivesTokensForItsTag() throws Exception {
        MeetCreateRequest request = new MeetCreateRequest();
        request.setTitle("Daily");
        ApiResponse<String> created = (ApiResponse<String>) await(listener -> LivekitServiceManager.createRoomAndToken(request, listener));
        AppConfig.CURR_UID = 2;
        ApiResponse<String> joined = (ApiResponse<String>) await(listener -> LivekitServiceManager.createToken(created.data, listener));
        assertEquals(created.data, joined.data);
        assertEquals(created.timestamp, joined.timestamp);
        String claims = new String(Base64.getUrlDecoder().decode(joined.token.split("\\.")[1]), StandardCharsets.UTF_8);
        assertTrue(claims, claims.contains("\"sub\":\"2\"") && claims.contains("\"room\":\"" + created.data + "\""));
    }

    @Test
    public void refusedCallReachesOnHttpException() throws Exception {
        ApiResponse<String> created = (ApiResponse<String>) await(listener -> LivekitServiceManager.createRoomAndToken(new MeetCreateRequest(), listener));
        LivekitServiceManager.finish(created.data);
        Thread.sleep(300);
        assertTrue(await(listener -> LivekitServiceManager.createToken(created.data, listener)) instanceof Exception);
    }
}
