/*
 * Immutable holder for an HTTP status code and a response body that may be null.
 */
package com.meizu.cloud.pushsdk.http;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /**
     * Puts code and body into a JSONObject and adds a fixed prefix. A null body is left out of the
     * JSON, since JSONObject.put removes the key for a null value.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode("").intern(), this.code);
            jsonObject.put(StringDecoder.decode("").intern(), this.body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return StringDecoder.decode("").intern() + jsonObject.toString();
    }
}
