package com.galvanix.webrtc.api.response;

/**
 * The API server's answer: the room tag in data, the server's time in timestamp (ms) and the
 * LiveKit token.
 */
public class ApiResponse<T> {

    public T data;

    public long timestamp;

    public String token;
}
