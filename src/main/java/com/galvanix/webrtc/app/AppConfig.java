package com.galvanix.webrtc.app;

import android.app.Application;

import com.galvanix.webrtc.entity.Friend;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {

    public static Application APPLICATION;

    public static long CURR_UID;

    public static String CURR_NAME;

    public static final List<Friend> MEMBER_LIST = new ArrayList<>();

    /**
     * Base URL of the meeting API server, ending with a slash.
     */
    public static String API_SERVER_URL;

    public static String LIVEKIT_SERVER_URL;

}
