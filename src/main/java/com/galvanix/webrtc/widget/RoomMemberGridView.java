/*
 * Keeps one tile per room member in a two-column grid, keyed by uid string. Tiles come from an
 * explicit member map, from the participants present when the room connects, and from room events
 * passed to accept. Every path that adds a tile goes through tile(), which reuses a tile by uid,
 * so repeated calls do not duplicate one. Subscribed or unmuted video tracks attach to their
 * member's tile; unsubscribed or muted ones detach and announce the closed video with the uid.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.room.LivekitRoomConfig;
import com.galvanix.webrtc.room.ParticipantCompat;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.tools.VideoLivingManager;
import com.galvanix.webrtc.ui.LandscapeVideoLivingActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import io.livekit.android.events.RoomEvent;
import io.livekit.android.renderer.TextureViewRenderer;
import io.livekit.android.room.Room;
import io.livekit.android.room.participant.Participant;
import io.livekit.android.room.participant.RemoteParticipant;
import io.livekit.android.room.track.Track;
import io.livekit.android.room.track.TrackPublication;
import io.livekit.android.room.track.VideoTrack;
import kotlin.Pair;
import livekit.org.webrtc.RendererCommon;

public class RoomMemberGridView extends GridLayout implements Consumer<RoomEvent> {

    /**
     * The linked map keeps tiles in the order members were added, which is also their order in the
     * grid.
     */
    private final Map<String, Tile> tiles = new LinkedHashMap<>();
    private LivekitRoom room;

    public RoomMemberGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(2);
    }

    public void setRoom(LivekitRoom room) {
        this.room = room;
    }

    public void addMember(Map<Long, String> members) {
        // Numeric uids become strings so they match the keys built from participant identities.
        // Each key must be a decimal number, since Tile parses it back to a long for the logo.
        members.forEach((uid, name) -> tile(String.valueOf(uid), name));
    }

    public void removeMember(String uid) {
        Tile tile = tiles.remove(uid);
        if (tile != null) {
            // Detaching the video first stops the member's track from drawing into a renderer that
            // is leaving the grid.
            tile.setVideo(null);
            removeView(tile);
        }
    }

    private Tile tile(String uid, String name) {
        Tile tile = tiles.get(uid);
        if (tile == null) {
            tiles.put(uid, tile = new Tile(getContext(), uid));
            // Weight 1 with width 0 splits the two columns evenly; the height is fixed at 160 dip,
            // which is 480 px at density 3.
            LayoutParams params = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
            params.width = 0;
            params.height = AppTools.dip2px(160);
            addView(tile, params);
        }
        // The name is refreshed even for an existing tile, so a later event carrying a new name
        // replaces the shown one.
        tile.name.setText(name);
        return tile;
    }

    public void onLivekitRoomConnected(Room livekitRoom) {
        // Only remote participants get tiles here. If a participant has several unmuted video
        // tracks, the last one attached stays, since setVideo replaces the previous one.
        for (RemoteParticipant participant : livekitRoom.getRemoteParticipants().values()) {
            Tile tile = tile(ParticipantCompat.getUid(participant), participant.getName());
            for (Pair<TrackPublication, Track> pair : participant.getVideoTrackPublications()) {
                if (pair.getSecond() instanceof VideoTrack && !pair.getFirst().getMuted()) {
                    tile.setVideo((VideoTrack) pair.getSecond());
                }
            }
        }
    }

    public void onLivekitRoomReconnected(Room livekitRoom) {
        // Repeating the connect pass is enough, because tiles are reused by uid and setVideo
        // detaches before attaching.
        onLivekitRoomConnected(livekitRoom);
    }

    @Override
    public void accept(RoomEvent event) {
        if (event instanceof RoomEvent.ParticipantConnected) {
            Participant participant = ((RoomEvent.ParticipantConnected) event).getParticipant();
            tile(ParticipantCompat.getUid(participant), participant.getName());
        } else if (event instanceof RoomEvent.ParticipantDisconnected) {
            removeMember(ParticipantCompat.getUid(((RoomEvent.ParticipantDisconnected) event).getParticipant()));
        } else if (event instanceof RoomEvent.TrackSubscribed) {
            video(((RoomEvent.TrackSubscribed) event).getParticipant(), ((RoomEvent.TrackSubscribed) event).getTrack(), true);
        } else if (event instanceof RoomEvent.TrackUnmuted) {
            video(((RoomEvent.TrackUnmuted) event).getParticipant(), ((RoomEvent.TrackUnmuted) event).getPublication().getTrack(), true);
        } else if (event instanceof RoomEvent.TrackUnsubscribed) {
            video(((RoomEvent.TrackUnsubscribed) event).getParticipant(), ((RoomEvent.TrackUnsubscribed) event).getTrack(), false);
        } else if (event instanceof RoomEvent.TrackMuted) {
            video(((RoomEvent.TrackMuted) event).getParticipant(), ((RoomEvent.TrackMuted) event).getPublication().getTrack(), false);
        }
    }

    private void video(Participant participant, Track track, boolean on) {
        // A null track or an audio track fails this check and is ignored; a member without a tile
        // gets one here.
        if (track instanceof VideoTrack) {
            String uid = ParticipantCompat.getUid(participant);
            tile(uid, participant.getName()).setVideo(on ? (VideoTrack) track : null);
            if (!on) {
                // Broadcast in-process with ATTR_UID so receivers can react to this member's video
                // ending.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(IntentAction.ACTION_MEETING_VIDEO_CLOSED).putExtra("ATTR_UID", uid));
            }
        }
    }

    /**
     * Layers a centred 64 dip logo, a full-size renderer hidden until video arrives, and the name
     * at the bottom; a click opens the landscape screen for the current track.
     */
    private static class Tile extends FrameLayout {
        final TextView name;
        final TextureViewRenderer renderer;
        VideoTrack track;
        /**
         * The renderer is initialized once, on the first track, so tiles that never show video
         * never set up drawing.
         */
        boolean rendererReady;

        Tile(Context context, String uid) {
            super(context);
            setBackgroundColor(Color.DKGRAY);
            WebImageView logo = new WebImageView(context, null);
            logo.load(App.getLogo(Long.parseLong(uid)));
            addView(logo, new LayoutParams(AppTools.dip2px(64), AppTools.dip2px(64), Gravity.CENTER));
            renderer = new TextureViewRenderer(context);
            renderer.setVisibility(GONE);
            addView(renderer);
            name = new TextView(context);
            name.setTextColor(Color.WHITE);
            addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            setOnClickListener(v -> {
                if (track != null) {
                    // Stored before starting the screen, so the track is already in place when
                    // that screen looks for it.
                    VideoLivingManager.setCurrVideoTrack(track);
                    context.startActivity(new Intent(context, LandscapeVideoLivingActivity.class).putExtra("ATTR_UID", uid));
                }
            });
        }

        void setVideo(VideoTrack videoTrack) {
            if (track != null) {
                // The old track must drop this renderer before switching, or it would keep drawing
                // into it.
                track.removeRenderer(renderer);
            }
            if (videoTrack != null && !rendererReady) {
                LivekitRoomConfig.init(renderer, RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                rendererReady = true;
            }
            track = videoTrack;
            renderer.setVisibility(videoTrack == null ? GONE : VISIBLE);
            if (videoTrack != null) {
                videoTrack.addRenderer(renderer);
            }
        }
    }
}
