/*
 * Named Long-to-String map type that keeps insertion order.
 */
package com.galvanix.webrtc.entity;

import java.util.LinkedHashMap;

public class LongStringMap extends LinkedHashMap<Long, String> {
}
