/*
 * Draws the letters A to Z and # stacked in equal cells down the view, and turns a touch into the
 * letter under the finger. That letter is shown in a linked TextView and reported to a listener,
 * and the TextView hides when the finger lifts. Both the TextView and the listener must be set
 * before the first touch.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvanix.webrtc.listener.OnTouchMoveCharListener;

public class CharSelectorBar extends View {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textView;
    private OnTouchMoveCharListener listener;

    public CharSelectorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchMoveCharListener(OnTouchMoveCharListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a 540 px tall view, each cell is 20 px, the text is 16 px, and the first baseline
        // sits at 16 px.
        float height = (float) getHeight() / CHARS.length();
        paint.setTextSize(height * 0.8f);
        for (int i = 0; i < CHARS.length(); i++) {
            canvas.drawText(String.valueOf(CHARS.charAt(i)), getWidth() / 2f, height * (i + 1) - height * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            textView.setVisibility(GONE);
            return true;
        }
        // A y of 100 on a 540 px view gives index 5, which is F. Drags above or below the bar are
        // clamped to A or #, and the listener hears every move, even on the same letter.
        int index = (int) (event.getY() / getHeight() * CHARS.length());
        char selected = CHARS.charAt(Math.max(0, Math.min(CHARS.length() - 1, index)));
        textView.setText(String.valueOf(selected));
        textView.setVisibility(VISIBLE);
        listener.onCharChanged(selected);
        return true;
    }
}
