/*
 * Runs tasks on one shared, lazily created pool that starts with no threads, grows without a limit
 * and hands each task straight to an idle or new thread.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedThreadExecutor implements Executor {
    private final ThreadPoolExecutor executor;

    private CachedThreadExecutor() {
        // Core size zero with a SynchronousQueue means nothing waits in a queue: each task takes
        // an idle thread or starts one, and threads idle for 60 seconds exit.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new ThreadFactoryBuilder().setNameFormat(StringDecoder._se_v1("").intern()).build()
        );
    }

    private static class Holder{
        private static CachedThreadExecutor instance = new CachedThreadExecutor();
    }

    public static CachedThreadExecutor getInstance(){
        return Holder.instance;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
