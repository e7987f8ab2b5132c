package com.igexin.push.core.bean;

/** A stored upstream message: id, JSON content, type, last send time and send count. */
public final class PushMessage {
    public final long id;
    public final String content;
    public final byte type;
    public long time;
    public int count;

    public PushMessage(long id, String content, byte type, long time) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.time = time;
    }
}
