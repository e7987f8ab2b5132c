package com.igexin.base.core.scheduler.task;

/** Something the scheduler queues and hands to its handlers by kind. */
public abstract class SchedulableItem {
    private volatile boolean queued;

    public abstract int getKind();

    /** The key of the handler it is for; 0 offers it to every handler. */
    public long getKey() {
        return 0L;
    }

    public boolean isQueued() {
        return queued;
    }

    public void setQueued(boolean queued) {
        this.queued = queued;
    }
}
