/*
 * Single callback that delivers the changed keyword text.
 */
package com.galvanix.webrtc.listener;

public interface OnTextChangedListener {

    void onKeywordChanged(String text);
}
