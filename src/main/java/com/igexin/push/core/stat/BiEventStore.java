package com.igexin.push.core.stat;

import com.igexin.push.core.bean.BiEvent;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/** The usage events waiting for the daily BI upload. */
public final class BiEventStore {
    public static BiEventStore instance;
    private final ConcurrentLinkedQueue<BiEvent> events = new ConcurrentLinkedQueue<>();

    /** Moves every waiting event into {@code target}. */
    public void drainTo(List<BiEvent> target) {
        BiEvent event;
        while ((event = events.poll()) != null) {
            target.add(event);
        }
    }
}
