/*
 * JSON body for room creation; Gson writes name and title under those field names.
 */
package com.galvanix.webrtc.api.request;

public class MeetCreateRequest {

    private String name;

    private String title;

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
