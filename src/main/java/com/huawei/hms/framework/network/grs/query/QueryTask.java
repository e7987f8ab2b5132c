/*
 * Picks its work by which constructor built it. A task holding a GrsRequestManager hands both the
 * query and its report to that manager. A task holding a RequestManager builds a fresh
 * GrsRequestManager on each call and clears its pending entry whatever the outcome.
 */
package com.huawei.hms.framework.network.grs.query;

import com.huawei.hms.framework.network.grs.cache.QueryOptions;
import com.huawei.hms.framework.network.grs.query.model.GrsRequest;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * A route query on the request manager's pool: from {@link RequestManager}, it queries with a timeout
 * and then lets equal queries start again; from {@link GrsRequestManager}, it runs the query and its report.
 */
public class QueryTask implements Callable<GrsResponse> {
    private final RequestManager requestManager;
    private final GrsRequest request;
    private final GrsRequestManager grsRequestManager;
    private final ExecutorService executor;
    private final String serviceName;
    private final QueryOptions options;

    /**
     * Leaves grsRequestManager null, which sends call() down the timed path. requestManager and
     * request must then be non-null, since call() dereferences both.
     */
    public QueryTask(RequestManager requestManager, GrsRequest request, String serviceName, QueryOptions options) {
        this.requestManager = requestManager;
        this.request = request;
        this.grsRequestManager = null;
        this.executor = null;
        this.serviceName = serviceName;
        this.options = options;
    }

    public QueryTask(GrsRequestManager grsRequestManager, ExecutorService executor, String serviceName, QueryOptions options) {
        this.requestManager = null;
        this.request = null;
        this.grsRequestManager = grsRequestManager;
        this.executor = executor;
        this.serviceName = serviceName;
        this.options = options;
    }

    @Override
    public GrsResponse call() {
        // Only the second constructor sets this field, so a non-null value marks that mode and
        // also skips the pending-task cleanup.
        if (grsRequestManager != null) {
            return grsRequestManager.queryAndReport(executor, serviceName, options);
        }
        try {
            return new GrsRequestManager(request, requestManager.callback)
                    .queryWithTimeout(requestManager.executor, serviceName, options);
        } finally {
            // Sits in finally so the entry is cleared even when the query throws. The key is
            // rebuilt from the request's base info and Context.
            requestManager.removePendingTask(request.getGrsBaseInfo().getGrsParasKey(false, true, request.getContext()));
        }
    }
}
