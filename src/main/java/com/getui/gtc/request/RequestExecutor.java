/*
 * Sends a prepared config request as a JSON POST through the shared HTTP client, then parses the
 * reply's headers and data objects into string maps.
 */
package com.getui.gtc.request;

import android.content.Context;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.net.HttpClientHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts a config request and reads its answer, {"headers": {…}, "data": {…}}: the callback gets
 * the raw text, then the two maps (headers null when the answer has none); the data map is returned.
 */
public final class RequestExecutor {
    private RequestExecutor() {
    }

    /**
     * A missing object maps to null, not to an empty map, and each value becomes its text through
     * getString.
     */
    private static Map<String, String> toMap(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }

    public static Map<String, String> execute(Context context, Request2 request) {
        try {
            // The module name is set as the HTTP request's tag.
            Request http = new Request.Builder().url(request.url).method("POST")
                    .body(RequestBody.create(MediaType.parse("application/json"), request.body))
                    .tag(request.moduleName).build();
            String text = HttpClientHolder.httpClient.newCall(http).execute().body().string();
            if (request.callback != null) {
                // onMessage receives the raw text before parsing, so it also gets a reply that
                // then fails to parse.
                request.callback.onMessage(text);
            }
            JSONObject json = new JSONObject(text);
            Map<String, String> headers = toMap(json.optJSONObject("headers"));
            Map<String, String> data = toMap(json.optJSONObject("data"));
            if (request.callback != null) {
                // The base Callback passes both maps straight on to onSuccess.
                request.callback.onResponse(headers, data);
            }
            return data;
        } catch (IOException | JSONException | RuntimeException e) {
            if (request.callback != null) {
                request.callback.onError(e);
            }
            return null;
        }
    }
}
