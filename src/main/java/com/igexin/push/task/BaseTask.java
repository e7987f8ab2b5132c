package com.igexin.push.task;

import com.igexin.scheduler.PushTask;

/** A one-off background task. */
public abstract class BaseTask extends PushTask {
    @Override
    public abstract void execute();
}
