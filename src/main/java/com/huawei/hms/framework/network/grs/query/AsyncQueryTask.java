/*
 * Runs one route query and hands its result to the callback, all on whichever thread runs the
 * task, typically an executor thread.
 */
package com.huawei.hms.framework.network.grs.query;

import com.huawei.hms.framework.network.grs.GrsCallback;
import com.huawei.hms.framework.network.grs.cache.QueryOptions;
import com.huawei.hms.framework.network.grs.query.model.GrsRequest;

/** An asynchronous route query: the query, then its callback. */
public class AsyncQueryTask implements Runnable {
    private final RequestManager requestManager;
    private final GrsRequest request;
    private final String serviceName;
    private final QueryOptions options;
    private final GrsCallback callback;

    public AsyncQueryTask(RequestManager requestManager, GrsRequest request, String serviceName, QueryOptions options,
                          GrsCallback callback) {
        this.requestManager = requestManager;
        this.request = request;
        this.serviceName = serviceName;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The query must finish first, because its response, whatever it is, is what
        // notifyCallback passes on to the callback.
        requestManager.notifyCallback(requestManager.query(request, serviceName, options), callback);
    }
}
