/*
 * Empty Serializable type that MessageHandler.handle receives.
 */
package com.galvanix.webrtc.entity;

import java.io.Serializable;

public class Message implements Serializable {
}
