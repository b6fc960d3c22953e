/*
 * Gives every RecyclerView item, the last one included, the same right-hand gap; RecyclerView
 * clears the rect before this call, so the other three sides stay zero.
 */
package com.galvanix.webrtc.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RightPaddingDecoration extends RecyclerView.ItemDecoration {

    private final int padding;

    public RightPaddingDecoration(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.right = padding;
    }
}
