/*
 * Invite body naming the room and the members to invite as uid-to-name pairs; roomTag also forms
 * the request path, and Gson writes the Long keys as JSON object keys.
 */
package com.galvanix.webrtc.api.request;

import java.io.Serializable;
import java.util.Map;

public class MeetInviteRequest implements Serializable {

    private Map<Long, String> member;

    private String roomTag;

    public Map<Long, String> getMember() {
        return member;
    }

    public void setMember(Map<Long, String> member) {
        this.member = member;
    }

    public String getRoomTag() {
        return roomTag;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }
}
