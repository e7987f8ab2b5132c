/*
 * Queries one service against a set of configured server URLs and returns the first OK response.
 * The constructor builds two parallel URL lists from the ConfigLoader config. The query first uses
 * the common-parameter list and, if the status is 404 or 401, runs a second pass with the
 * app-parameter list. Each request task reports back through onResponse, which records every
 * response for the report, saves the first OK response through the CacheStore and cancels the
 * other futures. The futures, results and successResult fields are shared between the querying
 * thread and these callbacks.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.CacheStore;
import com.huawei.hms.framework.network.grs.cache.QueryOptions;
import com.huawei.hms.framework.network.grs.config.LocalConfigManager;
import com.huawei.hms.framework.network.grs.local.model.a;
import com.huawei.hms.framework.network.grs.config2.ConfigLoader;
import com.huawei.hms.framework.network.grs.query.model.ConfigData;
import com.huawei.hms.framework.network.grs.query.model.GrsRequest;
import com.huawei.hms.framework.network.grs.util.RecordCache;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

public class GrsRequestManager implements RequestCallback {
    private static final String logTag = "";
    /**
     * One Future per submitted task, in submit order. Index i here is matched against index i of
     * the URL lists in onResponse. It is cleared before the app-parameter pass.
     */
    private ArrayList<Future<GrsResponse>> futures = new ArrayList<Future<GrsResponse>>();
    /**
     * Every response delivered to onResponse, across both passes; queryAndReport reports a copy of
     * it.
     */
    private ArrayList<GrsResponse> results = new ArrayList<GrsResponse>();
    private JSONArray reportArray = new JSONArray();
    private ArrayList<String> urlsWithAppParams = new ArrayList<String>();
    private ArrayList<String> urlsWithCommonParams = new ArrayList<String>();
    private GrsBaseInfo baseInfo;
    private Context context;
    private ConfigData cacheConfig;
    private GrsRequest requestConfig;
    private CacheStore callback;
    /**
     * The first OK response; once it is set, later responses are only added to results.
     */
    private GrsResponse successResult;
    /**
     * How long to wait for each URL before submitting the next. The earlier task keeps running and
     * pickValidResult may still collect its result.
     */
    private long timeoutSeconds = 1;

    public GrsRequestManager(GrsRequest requestConfig, CacheStore callback) {
        this.requestConfig = requestConfig;
        this.baseInfo = requestConfig.getGrsBaseInfo();
        this.context = requestConfig.getContext();
        this.callback = callback;
        initUrlLists();
    }

    /**
     * Submits URLs one at a time and waits up to timeoutSeconds for each. A timeout or execution
     * failure moves on to the next URL, while success, cancellation or interruption stops the
     * loop. With three URLs where the first times out after 1 s and the second returns OK, only
     * two tasks are submitted and pickValidResult returns the second result at once.
     */
    private GrsResponse queryUrls(ExecutorService executorService, ArrayList<String> urlList, String serviceName, QueryOptions options) {
        GrsResponse grsRequestCache = null;
        boolean timeout;
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            timeout = false;
            // An empty URL is skipped but still uses up its index, so each task's index equals its
            // position in the list.
            if (!TextUtils.isEmpty(url)) {
                BaseRequestTask baseRequestTask = new BaseRequestTask(url, i, this, context, serviceName, baseInfo, options);
                Future<GrsResponse> f = executorService.submit(baseRequestTask.getCallable());
                futures.add(f);
                try {
                    grsRequestCache = f.get(timeoutSeconds, TimeUnit.SECONDS);
                    if (grsRequestCache != null && grsRequestCache.isOk()) {
                        timeout = true;
                        Logger.i(logTag, StringDecoder._se_v1("").intern());
                    }
                } catch (CancellationException e) {
                    timeout = true;
                    Logger.i(logTag, StringDecoder._se_v1("").intern());
                } catch (ExecutionException e) {
                    // An execution failure leaves timeout false, so the next URL is still tried.
                    Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
                } catch (InterruptedException e) {
                    timeout = true;
                    Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
                } catch (TimeoutException e) {
                    Logger.w(logTag, StringDecoder._se_v1("").intern());
                }
                // a successful, cancelled or interrupted request ends the loop
                if (timeout) {
                    Logger.v(logTag, StringDecoder._se_v1("").intern());
                    break;
                }
            }
        }
        return pickValidResult(grsRequestCache);
    }

    /**
     * If the sequential pass ended without an OK response, waits on each submitted future in
     * order, up to 40 seconds each, stopping at the first OK one. A future that times out is
     * cancelled. It returns the last value obtained, which may be non-OK or null.
     */
    private GrsResponse pickValidResult(GrsResponse grsRequestCache) {
        int size = futures.size();
        for (int i = 0; i < size; i++) {
            if (grsRequestCache != null && grsRequestCache.isOk()) {
                break;
            }
            try {
                grsRequestCache = futures.get(i).get(40000, TimeUnit.MILLISECONDS);
            } catch (CancellationException e) {
                Logger.i(logTag, StringDecoder._se_v1("").intern());
            } catch (ExecutionException e) {
                Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
            } catch (InterruptedException e) {
                Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
            } catch (TimeoutException e) {
                Logger.w(logTag, StringDecoder._se_v1("").intern());
                if (!futures.get(i).isCancelled()) {
                    futures.get(i).cancel(true);
                }
            }
        }
        return grsRequestCache;
    }

    /**
     * A status of 0 means no response at all. On 404 or 401 it makes a second pass with the
     * app-parameter URLs. If neither the local config nor baseInfo gives an app name, it returns
     * null and sends no report. The reported cost covers both passes.
     */
    final GrsResponse queryAndReport(ExecutorService executorService, String serviceName, QueryOptions options) {
        long start = SystemClock.elapsedRealtime();
        GrsResponse grsRequestCache = this.queryUrls(executorService, this.urlsWithCommonParams, serviceName, options);
        int errorCode = grsRequestCache == null ? 0 : grsRequestCache.getHttpStatus();
        Logger.v(logTag, StringDecoder._se_v1("").intern(), errorCode);
        if (errorCode == HttpURLConnection.HTTP_NOT_FOUND || errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            if (TextUtils.isEmpty(getCachedAppName()) && TextUtils.isEmpty(baseInfo.getAppName())) {
                Logger.i(logTag, StringDecoder._se_v1("").intern());
                return null;
            }
            // Clearing the futures keeps pickValidResult from waiting on first-pass tasks and
            // keeps future indexes aligned with the second list.
            this.futures.clear();
            Logger.i(logTag, StringDecoder._se_v1("").intern());
            grsRequestCache = this.queryUrls(executorService, this.urlsWithAppParams, serviceName, options);
        }
        long cost = SystemClock.elapsedRealtime() - start;
        ReportHelper.report(new ArrayList<GrsResponse>(this.results), cost, this.reportArray, this.context);
        return grsRequestCache;
    }

    // builds the request urls from the loaded config
    private void initUrlLists() {
        // With no config or no server URLs, both lists stay empty and later queries submit
        // nothing. More than 10 URLs makes the constructor throw.
        ConfigData grsQueryConfig = ConfigLoader.loadConfig(this.context);
        if (grsQueryConfig == null) {
            Logger.w(logTag, StringDecoder._se_v1("").intern());
            return;
        }
        setCacheConfig(grsQueryConfig);
        List<String> grsUrlList = grsQueryConfig.getServerUrls();
        if (grsUrlList == null || grsUrlList.size() <= 0) {
            Logger.v(logTag, StringDecoder._se_v1("").intern());
            return;
        }
        if (grsUrlList.size() > 10) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        // methodWithP is a format pattern filled with the app name. The local config's name is
        // used first, and baseInfo's name only when it is empty.
        String methodWithP = grsQueryConfig.getAppRequestPath();
        String methodWithOP = grsQueryConfig.getRequestPath();
        if (grsUrlList.size() > 0) {
            for (String locationUrl : grsUrlList) {
                // A URL without the required prefix is skipped for both lists, so the two lists
                // keep the same length and order.
                if (!locationUrl.startsWith(StringDecoder._se_v1("").intern())) {
                    Logger.w(logTag, StringDecoder._se_v1("").intern());
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                builder.append(locationUrl);
                // add path with app name
                builder.append(String.format(Locale.ROOT, methodWithP, TextUtils.isEmpty(getCachedAppName()) ? baseInfo.getAppName() : getCachedAppName()));
                // add params
                String parameters = this.baseInfo.getGrsReqParamJoint(false, false, StringDecoder._se_v1("").intern(), this.context);
                if (!TextUtils.isEmpty(parameters)) {
                    builder.append(StringDecoder._se_v1("").intern());
                    builder.append(parameters);
                }
                final String urlStringP = builder.toString();
                urlsWithAppParams.add(urlStringP);

                StringBuilder builder2 = new StringBuilder();
                builder2.append(locationUrl);
                builder2.append(methodWithOP);
                // Unlike the first list, the parameters here are joined with the cached app name,
                // which may be empty.
                final String parameters2 = this.baseInfo.getGrsReqParamJoint(false, false, getCachedAppName(), this.context);
                if (!TextUtils.isEmpty(parameters2)) {
                    builder2.append(StringDecoder._se_v1("").intern());
                    builder2.append(parameters2);
                }
                final String urlStringOP = builder2.toString();
                urlsWithCommonParams.add(urlStringOP);
            }
        }
        Logger.v(logTag, StringDecoder._se_v1("").intern(), this.urlsWithAppParams, this.urlsWithCommonParams);
    }

    /**
     * Reads the app name from the LocalConfigManager local config for this package. It returns an
     * empty string when the manager or its config is null.
     */
    private String getCachedAppName() {
        String appName = "";
        String pkgName = context.getPackageName();
        LocalConfigManager gc = LocalConfigManager.getInstance(pkgName, baseInfo);
        a localGrsConfig = gc != null ? gc.getLocalConfig() : null;
        if (localGrsConfig != null) {
            appName = localGrsConfig.getAppName();
            Logger.v(logTag, StringDecoder._se_v1("").intern(), appName);
        }
        return appName;
    }

    public ConfigData getCacheConfig() {
        return this.cacheConfig;
    }

    /**
     * Runs the whole query on the executor as a QueryTask and waits for the config's timeout, or
     * 10 s without a config. Any failure or timeout is logged and gives null. The task is not
     * cancelled then, so it may still deliver responses to onResponse.
     */
    public GrsResponse queryWithTimeout(ExecutorService executorService, String serviceName, QueryOptions options) {
        if (this.urlsWithAppParams == null || this.urlsWithCommonParams == null) {
            return null;
        }
        GrsResponse response = null;
        try {
            ConfigData cacheConfig = getCacheConfig();
            // For example, a config timeout of 5 means a wait of 5 seconds here.
            int timeout = cacheConfig != null ? cacheConfig.getTimeout() : 10;
            Future<GrsResponse> future = executorService.submit(new QueryTask(this, executorService, serviceName, options));
            response = future.get(timeout, TimeUnit.SECONDS);
        } catch (CancellationException e) {
            Logger.i(logTag, StringDecoder._se_v1("").intern());
        } catch (ExecutionException e) {
            Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
        } catch (InterruptedException e) {
            Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
        } catch (TimeoutException e) {
            Logger.w(logTag, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
        }
        return response;
    }

    public void setCacheConfig(ConfigData cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    /**
     * Synchronized because several request tasks may report at once. Each response is recorded
     * before any check, so the report includes late and failed responses too.
     */
    @Override
    public synchronized void onResponse(GrsResponse response) {
        // add results
        this.results.add(response);
        if (this.successResult != null && this.successResult.isOk()) {
            Logger.v(logTag, StringDecoder._se_v1("").intern());
            return;
        }
        // A service-unavailable response stores its cache age and the current elapsed time in
        // RecordCache under the request parameter key. It is never taken as success.
        if (response.isServiceUnavailable()) {
            Logger.i(logTag, StringDecoder._se_v1("").intern());
            RecordCache.put(
                    baseInfo.getGrsParasKey(false, true, context),
                    new RecordCache.CacheRecord(response.getCacheAge(), SystemClock.elapsedRealtime()));
            return;
        }
        if (!response.isOk()) {
            Logger.v(logTag, StringDecoder._se_v1("").intern());
            return;
        }
        // Only the first OK response reaches this point, so the CacheStore saves it once.
        this.successResult = response;
        this.callback.save(this.baseInfo, response, this.context, this.requestConfig);
        // Cancels every other pending future. A future whose URL at the same index in either list
        // equals the response token is left alone.
        for (int i = 0; i < futures.size(); i++) {
            if (this.urlsWithAppParams.get(i).equals(response.getToken()) || this.urlsWithCommonParams.get(i).equals(response.getToken())) {
                continue;
            }
            if (!futures.get(i).isCancelled()) {
                Logger.i(logTag, StringDecoder._se_v1("").intern());
                futures.get(i).cancel(true);
            }
        }
    }
}
