package com.vivo.push.util;

import android.content.Context;
import android.os.HandlerThread;

/** A named worker thread with its own looper, for the push SDK's debug work. */
public final class TaskScheduler {
    private HandlerThread thread;

    public void init(Context context, String name) {
        thread = new HandlerThread(name);
    }

    public void start() {
        thread.start();
    }
}
