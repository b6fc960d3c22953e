package com.galvanix.webrtc.listener;

import com.galvanix.webrtc.api.response.ApiResponse;

/**
 * Answers of the meeting API server, on the main thread.
 */
public interface HttpResponseListener<T> {

    void onHttpResponse(ApiResponse<T> response);

    void onHttpException(Exception error);
}
