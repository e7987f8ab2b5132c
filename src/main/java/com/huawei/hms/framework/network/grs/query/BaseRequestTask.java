/*
 * Holds everything needed to send one request to one route-server URL. getCallable turns that into
 * a GET task, or into a POST task when query options are present. The getters expose the same
 * settings to the code that runs the request.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.QueryOptions;

import java.util.concurrent.Callable;

/** One request to one route-server URL: a POST when it carries query options, else a GET. */
public class BaseRequestTask {
    private final String url;
    private final int retryTimes;
    private final RequestCallback callback;
    private final Context context;
    private final String bizKey;
    private final GrsBaseInfo baseInfo;
    private final QueryOptions queryOptions;

    public BaseRequestTask(String url, int retryTimes, RequestCallback callback, Context context, String bizKey,
                           GrsBaseInfo baseInfo, QueryOptions queryOptions) {
        this.url = url;
        this.retryTimes = retryTimes;
        this.callback = callback;
        this.context = context;
        this.bizKey = bizKey;
        this.baseInfo = baseInfo;
        this.queryOptions = queryOptions;
    }

    /**
     * A null queryOptions selects GetRequestTask and any non-null one selects PostRequestTask.
     * Each call builds a new task, so one BaseRequestTask can be submitted more than once.
     */
    public Callable<GrsResponse> getCallable() {
        return queryOptions == null
                ? new GetRequestTask(url, retryTimes, callback, context, bizKey, baseInfo)
                : new PostRequestTask(url, retryTimes, callback, context, bizKey, baseInfo, queryOptions);
    }

    public String getUrl() {
        return url;
    }

    /**
     * The retry count is passed unchanged to the GET or POST task.
     */
    public int getRetryTimes() {
        return retryTimes;
    }

    public Context getContext() {
        return context;
    }

    public String getBizKey() {
        return bizKey;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public QueryOptions getQueryOptions() {
        return queryOptions;
    }
}
