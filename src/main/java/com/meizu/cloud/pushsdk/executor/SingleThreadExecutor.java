/*
 * Runs tasks one at a time, in submission order, on one shared worker thread created lazily on
 * first use.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutor implements Executor {
    private final ThreadPoolExecutor executor;

    private SingleThreadExecutor() {
        // A single thread over an unbounded LinkedBlockingQueue keeps tasks strictly sequential,
        // and later tasks wait instead of being rejected.
        executor = new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder().setNameFormat(StringDecoder._se_v1("").intern()).build());
    }

    private static class Holder{
        /**
         * Built when getInstance first touches Holder, and class initialization makes that happen
         * once.
         */
        private static SingleThreadExecutor instance = new SingleThreadExecutor();
    }

    public static SingleThreadExecutor getInstance(){
        return Holder.instance;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
