/*
 * Contact callbacks from FriendSelectorAdapter; returning false from onContactSelected undoes the
 * selection.
 */
package com.galvanix.webrtc.listener;

import com.galvanix.webrtc.entity.Friend;

public interface OnContactHandleListener {

    boolean onContactSelected(Friend contact);

    void onContactClicked(Friend contact);

    void onContactCanceled(Friend contact);
}
