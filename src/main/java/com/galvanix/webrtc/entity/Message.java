package com.galvanix.webrtc.entity;

import java.io.Serializable;

/**
 * A message from the host's message channel; its action code picks the handler.
 */
public class Message implements Serializable {

    public String action;

}
