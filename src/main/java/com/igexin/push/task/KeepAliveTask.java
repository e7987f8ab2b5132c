/*
 * A single repeatable scheduled task that wakes the socket TaskExecutor once its delay has passed.
 * schedule and scheduleAfter set the delay and queue the task on the shared scheduler.
 */
package com.igexin.push.task;

import com.igexin.net.socket.client.TaskExecutor;
import com.igexin.scheduler.PushTask;

import java.util.concurrent.TimeUnit;

/** Wakes the push socket up after the reconnect delay. */
public final class KeepAliveTask extends PushTask {
    private static final KeepAliveTask INSTANCE = new KeepAliveTask();

    private KeepAliveTask() {
        repeatable = true;
    }

    public static KeepAliveTask getInstance() {
        return INSTANCE;
    }

    public void schedule(long delay) {
        scheduleAfter(delay);
    }

    /** Runs again after the delay (milliseconds). */
    public void scheduleAfter(long delay) {
        // Delays below one millisecond are raised to 1, so 0 or -5 both become 1 ms.
        setDelay(Math.max(delay, 1L), TimeUnit.MILLISECONDS);
        // With no scheduler yet, only the delay is recorded.
        if (sScheduler != null) {
            sScheduler.taskQueue.submit(this);
        }
    }

    @Override
    public void execute() {
        super.execute();
        if (scheduledTime != 0L && scheduledTime <= System.currentTimeMillis()) {
            // Zeroing the deadline first means a repeat run before the next scheduling skips the
            // wake.
            scheduledTime = 0L;
            TaskExecutor.getInstance().wakeUp();
        }
    }
}
