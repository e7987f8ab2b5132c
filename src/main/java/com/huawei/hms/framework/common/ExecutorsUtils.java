/*
 * Builds cached thread pools whose threads are daemons, named after the pool and numbered.
 */
package com.huawei.hms.framework.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Thread pools whose threads carry a name. */
public final class ExecutorsUtils {
    private ExecutorsUtils() {
    }

    public static ExecutorService newCachedThreadPool(String name) {
        // Each pool has its own counter, so the threads of a pool named "grs" become "grs-1",
        // "grs-2" and so on.
        AtomicInteger count = new AtomicInteger();
        return Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM running on their own.
            thread.setDaemon(true);
            return thread;
        });
    }
}
