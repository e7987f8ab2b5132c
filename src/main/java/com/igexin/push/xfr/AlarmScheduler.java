/*
 * Runs delayed refreshes of the server list on one background thread. schedule queues a task that
 * clears the shared pending flag and then asks ComponentRegistry to refresh.
 */
package com.igexin.push.xfr;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** Wakes the server list when its ranking runs out; {@link #pending} while a wake is set. */
public final class AlarmScheduler {
    /**
     * The queued run clears this flag; schedule itself leaves setting it to the caller.
     */
    public static final AtomicBoolean pending = new AtomicBoolean();
    private static final AlarmScheduler INSTANCE = new AlarmScheduler();
    /**
     * There is a single thread, so queued wakes run one at a time in deadline order.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private AlarmScheduler() {
    }

    public static AlarmScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(long delay, TimeUnit unit) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                pending.set(false);
                ComponentRegistry.getInstance().refresh();
            }
        }, delay, unit);
    }
}
