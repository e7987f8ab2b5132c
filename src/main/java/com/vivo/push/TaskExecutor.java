package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background work: in parallel, one after another on a queue, or posted to the main thread. */
public final class TaskExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void executeOnQueue(Runnable runnable) {
        QUEUE.execute(runnable);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
