package com.galvanix.webrtc.message.receive;

/**
 * Handed by the host's message receiver to each handler along with the message.
 */
public interface MessageFilter {
}
