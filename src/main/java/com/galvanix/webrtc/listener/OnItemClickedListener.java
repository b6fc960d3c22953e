/*
 * Click callback that gives the bound item and the tapped view.
 */
package com.galvanix.webrtc.listener;

import android.view.View;

public interface OnItemClickedListener<T> {

    void onItemClicked(T item, View view);
}
