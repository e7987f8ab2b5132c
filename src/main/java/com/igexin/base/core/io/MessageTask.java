package com.igexin.base.core.io;

import com.igexin.scheduler.PushTask;

/** A task that hands one message on. */
public abstract class MessageTask extends PushTask {
    public Object message;
}
