package com.igexin.base.core.scheduler.task;

/** Something the scheduler queues and hands to its handlers by kind. */
public abstract class SchedulableItem {
    private volatile boolean queued;

    public abstract int getKind();

    public long getKey() {
        return getKind();
    }

    public boolean isQueued() {
        return queued;
    }

    public void setQueued(boolean queued) {
        this.queued = queued;
    }
}
