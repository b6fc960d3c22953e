/*
 * Holds the string keys for app-wide events that start or end one-to-one and group video calls.
 */
package com.galvanix.webrtc.constant;

public interface GlobalEventKey {

    //发起对方视频通话
    String ACTION_START_CALLING = "ACTION_START_CALLING";

    //与好友通话已结束
    String ACTION_CALL_FINISHED = "ACTION_CALL_FINISHED";

    //群视频通话邀请
    String ACTION_MEETING_RING = "ACTION_MEETING_RING";

    //群视频通话已结束
    String ACTION_MEETING_FINISHED = "ACTION_MEETING_FINISHED";

}
