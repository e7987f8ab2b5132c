/*
 * Holds a name format and a priority, then builds thread factories from them. Each factory numbers
 * its threads from 1, so the default format gives pushsdk-1, pushsdk-2 and so on.
 */
package com.meizu.cloud.pushsdk.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes threads named by a format that takes the thread's number, at a given priority. */
public class ThreadFactoryBuilder {
    private String nameFormat = "pushsdk-%d";
    private int priority = Thread.NORM_PRIORITY;

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    public ThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        // The settings are copied when build runs, so later setter calls affect only factories
        // built afterwards. Each factory keeps its own count.
        final String format = nameFormat;
        final int threadPriority = priority;
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, String.format(format, count.incrementAndGet()));
            thread.setPriority(threadPriority);
            return thread;
        };
    }
}
