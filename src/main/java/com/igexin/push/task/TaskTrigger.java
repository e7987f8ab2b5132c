package com.igexin.push.task;

/** Starts the keep-alive at once. */
public final class TaskTrigger {
    private static final TaskTrigger INSTANCE = new TaskTrigger();

    public static TaskTrigger getInstance() {
        return INSTANCE;
    }

    /**
     * Queues the shared KeepAliveTask with a 1 ms delay, the smallest scheduleAfter allows, so it
     * runs almost at once.
     */
    public void start() {
        KeepAliveTask.getInstance().scheduleAfter(1L);
    }
}
