/*
 * Resolves a service's URL in three stages. First come unexpired routes kept in CacheStore, then
 * the bundled configs from LocalConfigManager, and last a server query through the cache store's
 * RequestManager. The first non-empty answer wins.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.cache.CacheStore;
import com.huawei.hms.framework.network.grs.config.LocalConfigManager;
import com.huawei.hms.framework.network.grs.query.GrsResponse;
import com.huawei.hms.framework.network.grs.query.model.GrsRequest;
import com.huawei.hms.framework.network.grs.util.TimeUtil;

/** Finds a service's URL: from the routes the server gave, the bundled route configs, or a query to the server. */
public class GrsClient {
    private final Context context;
    private final GrsBaseInfo baseInfo;
    private final CacheStore cacheStore;
    private final LocalConfigManager localConfig;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        // Keeps the application Context, not the caller's Context, for the client's lifetime.
        this.context = context.getApplicationContext();
        this.baseInfo = baseInfo;
        this.cacheStore = new CacheStore(this.context);
        // The manager is created once per package, so the first client's GrsBaseInfo decides how
        // that package's configs were read.
        this.localConfig = LocalConfigManager.init(this.context, baseInfo);
    }

    /** The URL under {@code key} of {@code service}, or null. */
    public String synGetGrsUrl(String service, String key) {
        // The key leaves out the app name, so a package "p" whose three countries are "X" gives
        // "p#X#X#X", the same key CacheStore.save writes.
        String cacheKey = baseInfo.getGrsParasKey(false, true, context);
        String expire = cacheStore.getPreferences().getString(cacheKey + CacheStore.EXPIRE_SUFFIX, "0");
        // When no expiry is stored, the default "0" is passed. A cached entry that lacks the
        // service or key falls through even when unexpired.
        if (!TimeUtil.isExpired(Long.parseLong(expire))) {
            String cached = EndpointParser.getUrl(cacheStore.getPreferences().getString(cacheKey, ""), service, key);
            if (!TextUtils.isEmpty(cached)) {
                return cached;
            }
        }
        // The app's config is asked first, and the SDK's config only when the app's config yields
        // nothing.
        String local = localConfig.getParser().a(context, cacheStore, baseInfo, service, key, true);
        if (TextUtils.isEmpty(local)) {
            local = localConfig.getSdkParser().a(context, cacheStore, baseInfo, service, key, true);
        }
        if (!TextUtils.isEmpty(local)) {
            return local;
        }
        GrsRequest request = new GrsRequest(baseInfo, context);
        request.setServiceName(service);
        // The query runs inside this call and blocks the calling thread.
        GrsResponse response = cacheStore.getRequestController().query(request, service, cacheStore.getQueryOptions());
        String queried = response == null ? "" : EndpointParser.getUrl(response.getEndpoint(), service, key);
        // A failed query, a null response or a missing URL all come back as null, not "".
        return TextUtils.isEmpty(queried) ? null : queried;
    }
}
