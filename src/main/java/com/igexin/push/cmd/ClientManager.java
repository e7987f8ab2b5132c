/*
 * Keeps the connection's counters and retry count in one shared instance, reached through Holder.
 * A read error counts in both stats and retryCount, posts CLOSED to the core scheduler and asks
 * the executor to retry at once. A heartbeat sets retryCount back to 0. resetState replaces stats,
 * so the counts and their since time start fresh.
 */
package com.igexin.push.cmd;

import com.igexin.net.socket.client.TaskExecutor;
import com.igexin.push.core.Scheduler;

/** The client's connection record: login time, read errors, heartbeats and the reconnect policy. */
public final class ClientManager {
    public long loginTime;
    public boolean tracking = true;
    public ConnectStats stats = new ConnectStats();
    public int retryCount;
    public boolean detectEnabled;
    public final IntervalSource intervalPolicy = new IntervalProvider();

    public static final class Holder {
        private static final ClientManager INSTANCE = new ClientManager();

        private Holder() {
        }

        public static ClientManager getInstance() {
            return INSTANCE;
        }
    }

    /** The server closed the stream: count it and reconnect. */
    public void onReadError() {
        stats.readErrors++;
        retryCount++;
        Scheduler.getInstance().post(Scheduler.EventType.CLOSED);
        TaskExecutor.getInstance().retryNow();
    }

    public void onHeartbeat() {
        stats.heartbeats++;
        retryCount = 0;
    }

    public void resetState() {
        stats = new ConnectStats();
        retryCount = 0;
        loginTime = 0L;
    }
}
