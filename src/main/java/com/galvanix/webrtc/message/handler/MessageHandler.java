/*
 * Handles one message together with its Bundle data and a MessageFilter.
 */
package com.galvanix.webrtc.message.handler;

import android.os.Bundle;

import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.message.receive.MessageFilter;

public interface MessageHandler {

    void handle(Message message, Bundle data, MessageFilter filter);

}
