/*
 * Collects the Intent action strings, all under one shared prefix, that tag broadcasts and service
 * starts for incoming calls, hang-ups, screen sharing and multi-party meetings.
 */
package com.galvanix.webrtc.constant;

public interface IntentAction {

    /**
     * Action900MessageHandler starts P2PIncomingNotificationService with NOTIFY when the app is in
     * the background, and with BUSY when the phone line is busy in the foreground.
     */
    String ACTION_CALL_INCOMING_NOTIFY = "com.galvanix.meeting.plugin.ACTION_CALL_INCOMING_NOTIFY";
    String ACTION_CALL_INCOMING_BUSY = "com.galvanix.meeting.plugin.ACTION_CALL_INCOMING_BUSY";

    /**
     * These cover the ways an incoming call can end: hang-up, ignore or timeout.
     */
    String ACTION_INCOMING_CALL_HANG_UP = "com.galvanix.meeting.plugin.ACTION_INCOMING_CALL_HANG_UP";
    String ACTION_INCOMING_CALL_IGNORE = "com.galvanix.meeting.plugin.ACTION_INCOMING_CALL_IGNORE";
    String ACTION_CALL_TIMEOUT = "com.galvanix.meeting.plugin.ACTION_CALL_TIMEOUT";


    String ACTION_MEETING_MEMBER_QUITED = "com.galvanix.meeting.plugin.ACTION_MEETING_MEMBER_QUITED";
    //正常通话挂断
    String ACTION_MEETING_HANG_UP = "com.galvanix.meeting.plugin.ACTION_MEETING_HANG_UP";

    /**
     * 用于屏幕共享的广播
     */

    //发起屏幕共享
    String ACTION_START_SCREEN_CAPTURE = "com.galvanix.meeting.plugin.ACTION_START_SCREEN_CAPTURE";
    //同意屏幕共享
    String ACTION_START_SCREEN_ACCEPT = "com.galvanix.meeting.plugin.ACTION_START_SCREEN_ACCEPT";
    //拒绝屏幕共享
    String ACTION_START_SCREEN_REJECT = "com.galvanix.meeting.plugin.ACTION_START_SCREEN_REJECT";

    /**
     * 多人会议相关
     */

    //要求加入多人会议
    String ACTION_MEETING_JOIN = "com.galvanix.meeting.plugin.ACTION_MEETING_JOIN";
    //多人会议中，断开了视频连接，用于页面的数据更新
    String ACTION_MEETING_VIDEO_CLOSED = "com.galvanix.meeting.plugin.ACTION_MEETING_VIDEO_CLOSED";

}
