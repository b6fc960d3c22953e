/*
 * Shows the names of the current active speakers joined by commas, so speakers A and B show as "A,
 * B", and hides itself when nobody is speaking.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.stream.Collectors;

import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.participant.Participant;

public class LivekitRoomSpeakersView extends AppCompatTextView {

    public LivekitRoomSpeakersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onSpeakersChangedEvent(RoomEvent.ActiveSpeakersChanged event) {
        setText(event.getSpeakers().stream().map(Participant::getName).collect(Collectors.joining(", ")));
        setVisibility(event.getSpeakers().isEmpty() ? GONE : VISIBLE);
    }
}
