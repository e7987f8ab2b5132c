package com.getui.gtc.dim.cache;

/** A cached dimension value and when it was read. */
public final class CachedValue {
    public final Object value;
    public final long time;

    public CachedValue(Object value, long time) {
        this.value = value;
        this.time = time;
    }
}
