/*
 * Copies each known key of the JSON text into PushConfig's static fields. The current value is the
 * fallback, so absent keys change nothing. Text that is not a JSON object throws
 * IllegalArgumentException before any field changes.
 */
package com.igexin.push.config;

import org.json.JSONException;
import org.json.JSONObject;

/** Applies the server's config JSON to PushConfig; fields it lacks keep their values. */
public final class ConfigParser {
    private ConfigParser() {
    }

    public static void parse(String json, boolean fromServer) {
        JSONObject config;
        try {
            config = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        PushConfig.heartbeatInterval = config.optInt("heartbeatInterval", PushConfig.heartbeatInterval);
        PushConfig.sendTimeout = config.optInt("sendTimeout", PushConfig.sendTimeout);
        PushConfig.MAX_RETRY = config.optInt("maxRetry", PushConfig.MAX_RETRY);
        PushConfig.connectMode = config.optInt("connectMode", PushConfig.connectMode);
        PushConfig.brands = config.optString("brands", PushConfig.brands);
        PushConfig.biUploadEnabled = config.optBoolean("biUpload", PushConfig.biUploadEnabled);
        // With fromServer false the flag is left as it was, even after a successful parse.
        if (fromServer) {
            com.igexin.push.core.GlobalState.configRetrieved = true;
        }
    }
}
