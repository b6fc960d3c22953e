/*
 * Reply envelope filled by Gson; LivekitServiceManager parses it with String data.
 */
package com.galvanix.webrtc.api.response;

public class ApiResponse<T> {

    public T data;

    public long timestamp;

    public String token;
}
