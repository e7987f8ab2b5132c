/*
 * Holds one two-thread scheduled pool for the whole process, created when the class loads.
 */
package com.meizu.cloud.pushsdk.support.concurrent.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** The push SDK's shared scheduler for delayed work. */
public final class ExecutorProvider {
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2);

    private ExecutorProvider() {
    }

    /**
     * The return type is Executor although the object is a ScheduledExecutorService; ReportUtil
     * casts it back in order to schedule delayed sends.
     */
    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
