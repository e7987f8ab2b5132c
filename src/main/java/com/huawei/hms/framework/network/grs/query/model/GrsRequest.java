/*
 * Holds a route query's caller info and Context, fixed at construction. The service name is set
 * afterwards and is read only when getRequestData builds the JSON body.
 */
package com.huawei.hms.framework.network.grs.query.model;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One route query: who asks, with which Context, for which service. */
public class GrsRequest {
    private final GrsBaseInfo baseInfo;
    private final Context context;
    private String serviceName;

    public GrsRequest(GrsBaseInfo baseInfo, Context context) {
        this.baseInfo = baseInfo;
        this.context = context;
    }

    public GrsBaseInfo getGrsBaseInfo() {
        return baseInfo;
    }

    public Context getContext() {
        return context;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /** The query's body: {"services": [name]}. */
    public String getRequestData() {
        try {
            // Call setServiceName first, since the body names only that one service.
            return new JSONObject().put("services", new JSONArray().put(serviceName)).toString();
        } catch (JSONException e) {
            // On a JSON error the body falls back to an empty object with no services key.
            return "{}";
        }
    }
}
