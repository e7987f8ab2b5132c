package com.igexin.push.core.cache;

/** A push waiting for its activity: its id and task id. */
public final class CacheEntry {
    private final Long id;
    private final String taskId;

    public CacheEntry(Long id, String taskId) {
        this.id = id;
        this.taskId = taskId;
    }

    public Long getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }
}
