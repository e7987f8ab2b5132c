package com.igexin.scheduler;

import com.igexin.base.core.scheduler.api.TaskCallback;
import com.igexin.base.core.scheduler.api.TaskResultCallback;
import com.igexin.base.core.scheduler.task.SchedulableItem;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** A task the scheduler queues by time and runs: on the dispatch thread, or on a worker when async. */
public abstract class PushTask extends SchedulableItem {
    /** The kind of a plain task; negative kinds mark tasks for the scheduler's handlers. */
    public static final int KIND = -1;
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public static TaskScheduler sScheduler;

    public volatile long scheduledTime;
    public int order;
    public final int sequenceId = SEQUENCE.incrementAndGet();
    public int priority;
    public int groupId;
    public Object payload;
    public TaskCallback callback;
    public Exception error;
    public volatile boolean cancelled;
    public volatile boolean paused;
    public volatile boolean done;
    public volatile boolean stopped;
    public volatile boolean repeatable;
    protected byte state;
    private int resultCode;
    private TaskResultCallback resultCallback;

    public void setState(byte state) {
        this.state = state;
    }

    /** Runs the task after the delay; no delay runs it as soon as the dispatcher takes it. */
    public void setDelay(long delay, TimeUnit unit) {
        scheduledTime = delay > 0 ? System.currentTimeMillis() + unit.toMillis(delay) : 0L;
    }

    public void setResult(int code, TaskResultCallback callback) {
        resultCode = code;
        resultCallback = callback;
    }

    @Override
    public int getKind() {
        return KIND;
    }

    public void prepare() {
        cancelled = false;
        error = null;
    }

    public void execute() {
        state = 1;
    }

    /** A task that does not repeat is done once it ran; its callback follows. */
    public void finish() {
        if (!repeatable) {
            done = true;
        }
        if (callback != null) {
            callback.execute();
        }
    }

    /** Frees what the task held once it ran; its payload may still be on its way (a queued message). */
    public void release() {
    }

    public void rollback() {
        done = true;
    }

    public void notifyFailed() {
        if (resultCallback != null) {
            resultCallback.onResult(resultCode, error);
        }
    }

    public boolean isAsync() {
        return false;
    }
}
