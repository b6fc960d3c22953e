package com.galvanix.webrtc.api.request;

import java.util.Map;

/**
 * Rings the members (uid to name) of the room with the given tag.
 */
public class MeetRingRequest {

    private String roomTag;

    private Map<Long, String> member;

    public String getRoomTag() {
        return roomTag;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public void setMember(Map<Long, String> member) {
        this.member = member;
    }
}
