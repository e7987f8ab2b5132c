package com.igexin.base.core.scheduler.api;

import com.igexin.base.core.scheduler.task.SchedulableItem;

/** Takes the scheduler's ready items of its key (0 takes any); true when it consumed one. */
public interface TaskHandler {
    long getKey();

    boolean handle(SchedulableItem item);
}
