/*
 * Holds two shared thread pools whose threads get readable names, with each pool numbering its own
 * threads through its own factory.
 */
package com.huawei.updatesdk.internal.util;

import apkmanager.stringen.v1.Hae80890c;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    /**
     * Fixed at two threads; because the queue is unbounded, extra tasks wait in line instead of
     * being rejected.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
        2, 2, 10L,
        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
        new NamedThreadFactory(Hae80890c._se_v1("").intern())
    );

    /**
     * Core size is 0, so idle threads end after 5 seconds; the unbounded queue means submissions
     * are not rejected.
     */
    public static final ThreadPoolExecutor backgroundExecutor = new ThreadPoolExecutor(
        0, 2, 5L, 
        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
        new NamedThreadFactory(Hae80890c._se_v1("").intern())
    );

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger counter;
        private String prefix;

        public NamedThreadFactory(String threadPrefix) {
            this.counter = new AtomicInteger();
            this.prefix = threadPrefix;
        }
        
        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 0 and incrementAndGet is atomic, so names end in 1, 2, 3 and
            // so on without repeats within one factory.
            String threadName = prefix 
                + Hae80890c._se_v1("").intern() 
                + counter.incrementAndGet();
            return new Thread(r, threadName);
        }
    }
}
