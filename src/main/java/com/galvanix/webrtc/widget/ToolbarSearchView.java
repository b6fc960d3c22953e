/*
 * Reports the full text of the field after every edit, so a cleared field reports an empty string.
 * Each call to setOnTextChangedListener adds another watcher beside the earlier ones, and every
 * one of them is told.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.galvanix.webrtc.listener.OnTextChangedListener;

public class ToolbarSearchView extends AppCompatEditText {

    public ToolbarSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged is used because the edit is complete by then; the two earlier
                // callbacks are left empty.
                listener.onKeywordChanged(s.toString());
            }
        });
    }
}
