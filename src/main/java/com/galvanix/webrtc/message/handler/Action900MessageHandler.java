/*
 * Reacts to an incoming one-to-one call message by reading the caller Friend from the bundle and
 * choosing how to alert the user. In the background, or when the phone line is busy, it starts
 * P2PIncomingNotificationService with a matching action. Otherwise it opens an incoming-call
 * activity directly. getCallType picks voice or video and is read on both paths, so a subclass can
 * override it to reuse the same flow.
 */
package com.galvanix.webrtc.message.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.message.receive.MessageFilter;
import com.galvanix.webrtc.service.P2PIncomingNotificationService;
import com.galvanix.webrtc.ui.VideoIncomingCallActivity;
import com.galvanix.webrtc.ui.VoiceIncomingCallActivity;

/**
 * @desc: 好友呼入
 */
public class Action900MessageHandler implements MessageHandler {

    @Override
    public void handle(Message message, Bundle data, MessageFilter filter) {

        // The caller is stored under the Friend class name, and the same key is used to pass it on
        // to the service or the activity.
        Friend caller = (Friend) data.getSerializable(Friend.class.getName());

        // The background check comes first, so a busy line is reported only while the app is in
        // the foreground.
        if (App.isInBackground()) {
            startNotificationService(IntentAction.ACTION_CALL_INCOMING_NOTIFY, caller);
            return;
        }

        if (App.isPhoneCallBusy(AppConfig.APPLICATION)) {
            startNotificationService(IntentAction.ACTION_CALL_INCOMING_BUSY, caller);
        } else {
            App.startActivity(getActivityIntent(AppConfig.APPLICATION, caller));
        }

    }

    private void startNotificationService(String action, Friend caller) {
        Intent service = new Intent(AppConfig.APPLICATION, P2PIncomingNotificationService.class);
        service.setAction(action);
        service.putExtra("ATTR_TYPE", getCallType());
        service.putExtra(Friend.class.getName(), caller);

        // From Android 10 (Q) on, a background app starts the service as a foreground service;
        // isInBackground is read again at this point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && App.isInBackground()) {
            AppConfig.APPLICATION.startForegroundService(service);
        } else {
            AppConfig.APPLICATION.startService(service);
        }
    }


    private Intent getActivityIntent(Context context, Friend caller) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 0: voice call, 1: video call
        if (getCallType() == 0) {
            intent.setClass(context, VoiceIncomingCallActivity.class);
        }

        if (getCallType() == 1) {
            intent.setClass(context, VideoIncomingCallActivity.class);
        }

        intent.putExtra(Friend.class.getName(), caller);
        return intent;
    }

    protected byte getCallType() {
        return 0;
    }

}
