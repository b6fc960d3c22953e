/*
 * Serializable description of a meeting room that App passes to the caller activity as an Intent
 * extra. It holds identity fields, local microphone and camera flags, mute state, connection
 * state, join time and the member list. Members live in an insertion-ordered map from uid to name,
 * which also supplies the fallback title.
 */
package com.galvanix.webrtc.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.livekit.android.room.Room;

public class LivekitRoom implements Serializable {

    private long uid;
    private String name;
    private String tag;
    private String title;
    private String description;
    private boolean localMicrophoneOn;
    private boolean localCameraOn;
    private boolean muted;
    private Room.State state;
    private long joinedAt;
    /**
     * Insertion order is kept; putting an existing uid replaces its name without moving it.
     */
    private final LinkedHashMap<Long, String> member = new LinkedHashMap<>();

    public void add(long uid, String name) {
        member.put(uid, name);
    }

    public void addAll(Map<Long, String> members) {
        member.putAll(members);
    }

    public void remove(long uid) {
        member.remove(uid);
    }

    public Map<Long, String> getMember() {
        // Returns the live map, so changes made by callers alter this room.
        return member;
    }

    public List<Long> getIdList() {
        // A new list on each call, in member insertion order.
        return new ArrayList<>(member.keySet());
    }

    public String getTitle() {
        // With no title and members 1 Ann and 2 Bob this gives "Ann, Bob"; with no members it
        // gives an empty string.
        return TextUtils.isEmpty(title) ? String.join(", ", member.values()) : title;
    }

    public String getExactTitle() {
        // The stored title without the member fallback; it may be null or empty.
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isLocalMicrophoneOn() {
        return localMicrophoneOn;
    }

    public void setLocalMicrophoneOn(boolean localMicrophoneOn) {
        this.localMicrophoneOn = localMicrophoneOn;
    }

    public boolean isLocalCameraOn() {
        return localCameraOn;
    }

    public void setLocalCameraOn(boolean localCameraOn) {
        this.localCameraOn = localCameraOn;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setState(Room.State state) {
        this.state = state;
    }

    public void setJoinedAt(long joinedAt) {
        this.joinedAt = joinedAt;
    }
}
