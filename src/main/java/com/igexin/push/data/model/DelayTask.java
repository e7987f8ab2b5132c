package com.igexin.push.data.model;

/** A server-set deadline, under its key. */
public final class DelayTask {
    public String key;
    public long expireAt;
}
