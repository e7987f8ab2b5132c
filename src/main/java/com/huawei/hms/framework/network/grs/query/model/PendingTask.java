package com.huawei.hms.framework.network.grs.query.model;

import java.util.concurrent.Future;

/** A route query still running, whose result equal queries wait for. */
public class PendingTask {
    private final Future<?> future;

    public PendingTask(Future<?> future) {
        this.future = future;
    }

    public boolean isValid() {
        return !future.isDone() && !future.isCancelled();
    }

    public Future<?> getFuture() {
        return future;
    }
}
