package com.vivo.push;

import android.content.Context;

/** Runs one command in the app's Context; each handler does its work in {@link #execute}. */
public abstract class BaseHandler implements Runnable {
    public Context context;
    private final PushCommand command;

    public BaseHandler(PushCommand command) {
        this.command = command;
    }

    protected abstract void execute(PushCommand command);

    @Override
    public final void run() {
        execute(command);
    }
}
