package com.igexin.base.core.scheduler.api;

/** Work run when a task is done, or submitted as a task of its own. */
public interface TaskCallback {
    void execute();
}
