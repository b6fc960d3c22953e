package com.galvanix.webrtc.entity;

/**
 * A data message in the room: a RoomActon name, its content and the sender's uid.
 */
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
