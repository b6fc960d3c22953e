/*
 * Message value with content, format, uid and name, all strings; every field has a setter, but
 * only content and name have getters.
 */
package com.galvanix.webrtc.entity;

public class MeetingMessage {

    private String content;
    private String format;
    private String uid;
    private String name;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
