/*
 * LivekitServiceManager calls it on the main thread; non-2xx replies arrive as exceptions.
 */
package com.galvanix.webrtc.listener;

import com.galvanix.webrtc.api.response.ApiResponse;

public interface HttpResponseListener<T> {

    void onHttpResponse(ApiResponse<T> response);

    void onHttpException(Exception error);
}
