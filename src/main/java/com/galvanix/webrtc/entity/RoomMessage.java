/*
 * Read-only room message with action, content, format and fromUid; the action string is compared
 * with RoomActon names.
 */
package com.galvanix.webrtc.entity;

public class RoomMessage {

    private String action;
    private String content;
    private String format;
    private long fromUid;

    public String getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public String getFormat() {
        return format;
    }

    public long getFromUid() {
        return fromUid;
    }
}
