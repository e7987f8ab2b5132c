package com.igexin.base.core.scheduler.api;

/** Told the result code of a task that failed. */
public interface TaskResultCallback {
    void onResult(int code, Exception error);
}
