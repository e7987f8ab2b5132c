/*
 * Holds one shared poll count and the time counting began. reset sets the count to zero and
 * restarts the clock at now.
 */
package com.igexin.push.task;

/** Counts the polls since the last login. */
public final class PollingTask {
    private static final PollingTask INSTANCE = new PollingTask();
    public int polls;
    public long since;

    public static PollingTask getInstance() {
        return INSTANCE;
    }

    public void reset() {
        polls = 0;
        since = System.currentTimeMillis();
    }
}
