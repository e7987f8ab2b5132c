package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.query.GrsResponse;
import com.huawei.hms.framework.network.grs.query.RequestManager;
import com.huawei.hms.framework.network.grs.query.model.GrsRequest;

/** The routes the server gave, in the SharedPreferences {@value #PREFS}, and the queries that fetch them. */
public class CacheStore {
    public static final String PREFS = "grs_cache";
    /** Under the asker's key: the endpoints JSON; under the key and this suffix: when they expire. */
    public static final String EXPIRE_SUFFIX = "#expire";
    private final SharedPreferences preferences;
    private final QueryOptions queryOptions = new QueryOptions();
    private final RequestManager requestController = new RequestManager();

    public CacheStore(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        requestController.setCallback(this);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public QueryOptions getQueryOptions() {
        return queryOptions;
    }

    public RequestManager getRequestController() {
        return requestController;
    }

    /** Keeps a successful answer's endpoints for the asker, until they expire. */
    public void save(GrsBaseInfo baseInfo, GrsResponse response, Context context, GrsRequest request) {
        String key = baseInfo.getGrsParasKey(false, true, context);
        preferences.edit().putString(key, response.getEndpoint())
                .putString(key + EXPIRE_SUFFIX, response.getExpireAt()).apply();
    }
}
