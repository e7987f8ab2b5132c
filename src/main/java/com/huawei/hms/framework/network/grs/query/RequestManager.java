/*
 * Runs GRS queries on a cached thread pool and collapses concurrent blocking queries that share
 * the same parameter key into one running task. The blocking query records each submitted Future
 * in pendingTasks under that key, and later callers with the same key wait on that Future while
 * its PendingTask is still valid. removePendingTask drops an entry under the same lock.
 * notifyCallback turns a response, or its absence, into a success or failure call on a
 * GrsCallback.
 */
package com.huawei.hms.framework.network.grs.query;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.GrsCallback;
import com.huawei.hms.framework.network.grs.cache.CacheStore;
import com.huawei.hms.framework.network.grs.cache.QueryOptions;
import com.huawei.hms.framework.network.grs.query.model.GrsRequest;
import com.huawei.hms.framework.network.grs.query.model.PendingTask;
import com.huawei.hms.framework.network.grs.util.RecordCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class RequestManager {
    private final Object lock = new Object();
    ExecutorService executor = ExecutorsUtils.newCachedThreadPool(StringDecoder.decode("").intern());

    CacheStore callback;

    /**
     * Keyed by the parameter key from getGrsParasKey; although concurrent, its check-then-put in
     * query relies on the lock so two callers cannot both submit.
     */
    private Map<String, PendingTask> pendingTasks = new ConcurrentHashMap<>(16);

    final void notifyCallback(GrsResponse grsResponse, GrsCallback grsCallback) {
        if (grsCallback == null) {
            return;
        }
        String str = StringDecoder.decode("").intern();
        // A null response is reported as onFailure instead of being passed on.
        if (grsResponse == null) {
            Logger.v(str, StringDecoder.decode("").intern());
            grsCallback.onFailure();
            return;
        }
        Logger.v(str, StringDecoder.decode("").intern());
        grsCallback.onResponse(grsResponse);
    }

    public GrsResponse query(GrsRequest grsRequest, String str, QueryOptions queryOptions) {
        Future future;
        String grsParasTag;
        Logger.d(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + str);
        grsParasTag = grsRequest.getGrsBaseInfo().getGrsParasKey(false, true, grsRequest.getContext());
        Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + grsParasTag);
        // The network check, cache-skip check, lookup and submit share one lock, so a second
        // caller with the same key finds the first caller's PendingTask.
        synchronized (this.lock) {
            // Without a network, null is returned even if a valid pending task exists for this
            // key.
            if (!NetworkUtil.isNetworkAvailable(grsRequest.getContext())) {
                return null;
            }
            RecordCache.CacheRecord cacheRecord = RecordCache.getRecord(grsParasTag);
            PendingTask pendingTask = this.pendingTasks.get(grsParasTag);
            if (pendingTask != null && pendingTask.isValid()) {
                // An equal request is still pending: wait for its result instead of starting another
                future = pendingTask.getFuture();
            } else {
                // Consulted only when no valid pending task exists; a record asking to skip makes
                // the query return null without starting a task.
                if (cacheRecord != null && cacheRecord.shouldSkip()) {
                    return null;
                }
                Logger.d(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                future = executor.submit(new QueryTask(this, grsRequest, str, queryOptions));
                this.pendingTasks.put(grsParasTag, new PendingTask(future));
            }
        }
        // The wait happens outside the lock, so queries for other keys are not held up while this
        // one runs.
        try {
            return (GrsResponse) future.get();
        } catch (CancellationException e) {
            Logger.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
            return null;
        } catch (ExecutionException e2) {
            Logger.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e2);
            return null;
        } catch (InterruptedException e3) {
            Logger.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e3);
            return null;
        }
    }

    public void setCallback(CacheStore cacheStore) {
        this.callback = cacheStore;
    }

    /**
     * No network check or deduplication here; the task receives this manager and the callback to
     * report through.
     */
    public void queryAsync(GrsRequest grsRequest, GrsCallback grsCallback, String str, QueryOptions queryOptions) {
        this.executor.execute(new AsyncQueryTask(this, grsRequest, str, queryOptions, grsCallback));
    }

    /**
     * Takes the same lock as query, so a removal cannot interleave with a lookup and submit for
     * that key.
     */
    public void removePendingTask(String str) {
        synchronized (this.lock) {
            this.pendingTasks.remove(str);
        }
    }
}
