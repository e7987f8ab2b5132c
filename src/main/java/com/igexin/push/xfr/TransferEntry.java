package com.igexin.push.xfr;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/** A server of the list as it is probed: its info, the policy that probes it and the running probe. */
public final class TransferEntry {
    static ThreadPoolExecutor executor;
    boolean primary;
    TransferInfo info;
    NetworkPolicy policy;
    Future<?> future;

    void setPolicy(NetworkPolicy policy) {
        this.policy = policy;
    }

    /** Stops the running probe. */
    void stop() {
        if (future != null) {
            future.cancel(true);
            future = null;
        }
    }

    /** Stops the probe for good: the entry leaves the list. */
    void cancel() {
        stop();
        policy = null;
    }
}
