package com.galvanix.webrtc.entity;

import java.io.Serializable;

public class Friend implements Serializable {

    public long id;

    public String name;

    public Friend(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Friends are the same contact when their ids are, whichever query loaded them.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Friend && ((Friend) o).id == id;
    }

    @Override
    public String toString() {
        return id + ":" + name;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
