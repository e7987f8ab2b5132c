/*
 * Returns an endpoint URL for one service. It prefers the value cached in the store's preferences
 * and goes to the network only when that value is empty or its stored expiry has passed. On a
 * cache miss, fetchValue builds a GrsRequest from the context and base info and merges its request
 * data into the stored query options. It then either queries and waits, or starts an asynchronous
 * query and returns at once. The CacheStore is the shared state here: it supplies the preferences,
 * the query options and the request controller.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.EndpointParser;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.CacheStore;
import com.huawei.hms.framework.network.grs.cache.QueryOptions;
import com.huawei.hms.framework.network.grs.query.model.GrsRequest;
import com.huawei.hms.framework.network.grs.util.TimeUtil;

import org.json.JSONException;

/**
 * Service access entry,
 * including reading the cache,
 * making the request, and updating the cache.
 */
public class GrsQueryHandler {
    /**
     * context
     */
    private Context context;

    /**
     * GRS basic info
     */
    private GrsBaseInfo baseInfo;

    /**
     * Local cache class
     */
    private CacheStore localStore;

    /**
     * construction method
     *
     * @param context  Environmental Context
     * @param store  Cache store
     * @param baseInfo  GRS basic info
     */
    public GrsQueryHandler(Context context, CacheStore store, GrsBaseInfo baseInfo) {
        // The context and base info are only used to build a GrsRequest on a cache miss, while the
        // store is read on every call.
        this.context = context;
        this.baseInfo = baseInfo;
        this.localStore = store;
    }

    /**
     * get access address
     *
     * @param sync Synchronous sign
     * @return return reliable address
     */
    public String fetchValue(boolean sync) {
        String reliableEndpoint = localStore.getPreferences().getString(StringDecoder._se_v1("").intern(), "");
        String serviceName = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        String result = EndpointParser.getUrl(reliableEndpoint, serviceName, key);
        String tag = StringDecoder._se_v1("").intern();
        Logger.i(tag, StringDecoder._se_v1("").intern() + result);
        // expire time
        long expireTime = 0L;
        String expire = localStore.getPreferences()
                .getString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // expireTime stays 0 when the stored value is empty, fails the pattern check, or is too
        // large for parseLong, and that 0 is what TimeUtil.isExpired is then given.
        if (!TextUtils.isEmpty(expire) && expire.matches(StringDecoder._se_v1("").intern())) {
            try {
                expireTime = Long.parseLong(expire);
            } catch (NumberFormatException ex) {
                Logger.w(tag, StringDecoder._se_v1("").intern(), ex);
            }
        }
        // A query starts only when the parsed cached URL is empty or the cached expiry has passed;
        // otherwise the cached URL is returned without any network work.
        if (TextUtils.isEmpty(result) || TimeUtil.isExpired(expireTime)) {
            GrsRequest request = new GrsRequest(baseInfo, context);
            request.setServiceName(serviceName);
            QueryOptions options = localStore.getQueryOptions();
            if (options != null) {
                String optionKey = StringDecoder._se_v1("").intern();
                String countryEndpoint = options.getString(optionKey, "");
                String country = null;
                try {
                    // The stored option value and the new request data are merged and written back
                    // only when the merge yields non-empty text; a JSONException leaves the stored
                    // option unchanged.
                    country = JsonArrayMerger.merge(countryEndpoint, request.getRequestData());
                } catch (JSONException ex) {
                    Logger.w(tag, StringDecoder._se_v1("").intern(), ex);
                }
                if (!TextUtils.isEmpty(country)) {
                    options.putString(optionKey, country);
                }
            }
            if (sync) {
                // options may be null here when the store has none, and a null response leaves
                // result holding the cached value, which may be empty or expired.
                GrsResponse grsResponse = localStore.getRequestController().query(request, serviceName, options);
                if (null != grsResponse) {
                    result = EndpointParser.getUrl(grsResponse.getEndpoint(), serviceName, key);
                }
                Logger.i(tag, StringDecoder._se_v1("").intern() + result);
            } else {
                Logger.i(tag, StringDecoder._se_v1("").intern());
                // The asynchronous path passes a null callback and does not wait, so this call
                // still returns the cached value, which may be empty or expired.
                localStore.getRequestController().queryAsync(request, null,  serviceName, options);
            }
        }
        return result;
    }
}
