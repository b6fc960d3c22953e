package com.galvanix.webrtc.entity;

import java.util.LinkedHashMap;

/**
 * Members (uid to name), as a type that JSON can be parsed into.
 */
public class LongStringMap extends LinkedHashMap<Long, String> {
}
