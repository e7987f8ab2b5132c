package com.getui.gtc.base.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** One background thread that runs the gtc core's work in order, now or after a delay. */
public final class ScheduleQueue {
    private static final ScheduleQueue INSTANCE = new ScheduleQueue();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static ScheduleQueue getInstance() {
        return INSTANCE;
    }

    public void addSchedule(Runnable task) {
        executor.execute(task);
    }

    public void addSchedule(Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
