/*
 * Holds named int counters in one process-wide instance. The ConcurrentHashMap lets threads put
 * and get without locking.
 */
package com.vivo.push.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Counters the push service hands the app, by name. */
public final class StatsRecorder {
    private static final StatsRecorder INSTANCE = new StatsRecorder();

    private final Map<String, Integer> values = new ConcurrentHashMap<>();

    public static StatsRecorder getInstance() {
        return INSTANCE;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        // A null key throws NullPointerException, because ConcurrentHashMap rejects null keys.
        Integer value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
