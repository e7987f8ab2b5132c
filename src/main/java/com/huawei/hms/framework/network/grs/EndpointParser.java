/*
 * Pulls one URL out of the route server's endpoints JSON.
 */
package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a URL out of the route server's endpoints: {"service": {"key": "url"}}. */
public final class EndpointParser {
    private EndpointParser() {
    }

    /**
     * Never returns null. Empty input, malformed JSON, a missing service or a missing key all give
     * "". With {"svc":{"k":"v"}}, asking for svc and k gives "v".
     */
    public static String getUrl(String endpoints, String service, String key) {
        if (TextUtils.isEmpty(endpoints)) {
            return "";
        }
        try {
            JSONObject serviceUrls = new JSONObject(endpoints).optJSONObject(service);
            return serviceUrls == null ? "" : serviceUrls.optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }
}
