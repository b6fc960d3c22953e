package com.galvanix.webrtc.listener;

import com.galvanix.webrtc.entity.Friend;

public interface OnContactHandleListener {

    /**
     * A row was checked; false refuses it.
     */
    boolean onContactSelected(Friend contact);

    void onContactClicked(Friend contact);

    void onContactCanceled(Friend contact);
}
