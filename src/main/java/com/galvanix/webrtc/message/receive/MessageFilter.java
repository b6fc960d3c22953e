/*
 * Empty interface type passed to MessageHandler.handle.
 */
package com.galvanix.webrtc.message.receive;

public interface MessageFilter {
}
