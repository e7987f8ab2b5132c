package com.igexin.push.cmd;

import com.igexin.net.socket.client.ShutdownEvent;
import com.igexin.net.socket.client.TaskExecutor;

import java.util.concurrent.TimeUnit;

/** The timeout rule of a message that waits for an answer: past its timeout the connection is retried. */
public final class DefaultCallback {
    public boolean isTimedOut(long now, ShutdownEvent event) {
        return getRemaining(now, event) <= 0;
    }

    public long getRemaining(long now, ShutdownEvent event) {
        return event.sendTime + TimeUnit.SECONDS.toMillis(event.timeout) - now;
    }

    public void onTimeout() {
        TaskExecutor.getInstance().retryLater();
    }
}
