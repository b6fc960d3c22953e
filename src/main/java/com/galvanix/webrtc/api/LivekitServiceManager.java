/*
 * Sends the meeting API calls as asynchronous JSON POSTs through one shared OkHttp client. Every
 * public method maps to a path under AppConfig.API_SERVER_URL and funnels into post, which adds
 * the current uid and name as query parameters and serializes the body with Gson. When a listener
 * is given, the result is posted back to the main thread as either a parsed ApiResponse<String> or
 * an exception; ring, invite, reject, finish and switchMicrophone pass no listener and drop the
 * result.
 */
package com.galvanix.webrtc.api;

import android.os.Handler;
import android.os.Looper;

import com.galvanix.webrtc.api.request.MeetCreateRequest;
import com.galvanix.webrtc.api.request.MeetInviteRequest;
import com.galvanix.webrtc.api.request.MeetRingRequest;
import com.galvanix.webrtc.api.response.ApiResponse;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.listener.HttpResponseListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LivekitServiceManager {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static void createRoomAndToken(MeetCreateRequest request, HttpResponseListener<String> listener) {
        post("room", request, listener);
    }

    public static void createToken(String tag, HttpResponseListener<String> listener) {
        // For example, tag abc posts an empty JSON object to room/abc/token with the uid and name
        // query parameters.
        post("room/" + tag + "/token", null, listener);
    }

    public static void ring(MeetRingRequest request) {
        post("room/" + request.getRoomTag() + "/ring", request, null);
    }

    public static void invite(MeetInviteRequest request) {
        post("room/" + request.getRoomTag() + "/invite", request, null);
    }

    public static void reject(String tag) {
        post("room/" + tag + "/reject", null, null);
    }

    public static void finish(String tag) {
        post("room/" + tag + "/finish", null, null);
    }

    public static void switchMicrophone(String tag, boolean muted) {
        // Gson turns the map into {"muted":true} or {"muted":false}.
        post("room/" + tag + "/microphone", Collections.singletonMap("muted", muted), null);
    }

    private static void post(String path, Object body, HttpResponseListener<String> listener) {
        HttpUrl url = HttpUrl.get(AppConfig.API_SERVER_URL + path).newBuilder()
                .addQueryParameter("uid", String.valueOf(AppConfig.CURR_UID))
                .addQueryParameter("name", AppConfig.CURR_NAME).build();
        // A null body is sent as an empty JSON object rather than as an empty request body.
        Request request = new Request.Builder().url(url).post(RequestBody.create(body == null ? "{}" : GSON.toJson(body), JSON)).build();
        // OkHttp runs callbacks on its own threads, so this handler moves the listener calls onto
        // the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException error) {
                if (listener != null) {
                    main.post(() -> listener.onHttpException(error));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before close, because the text is still needed after
                // the response is released.
                String text = response.body().string();
                response.close();
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes an IOException whose message is the status code
                    // plus the body text, such as "404 not found", and then takes the same path as
                    // a network failure.
                    onFailure(call, new IOException(response.code() + " " + text));
                } else if (listener != null) {
                    ApiResponse<String> answer = GSON.fromJson(text, new TypeToken<ApiResponse<String>>() {
                    }.getType());
                    main.post(() -> listener.onHttpResponse(answer));
                }
            }
        });
    }
}
