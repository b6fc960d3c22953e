/*
 * Single callback that delivers the character selected during a touch move.
 */
package com.galvanix.webrtc.listener;

public interface OnTouchMoveCharListener {

    void onCharChanged(char selectedChar);
}
