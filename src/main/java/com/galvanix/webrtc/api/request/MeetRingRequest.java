/*
 * Ring body holding the room tag, which also forms the request path, and a uid-to-name member map.
 */
package com.galvanix.webrtc.api.request;

import java.util.Map;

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
