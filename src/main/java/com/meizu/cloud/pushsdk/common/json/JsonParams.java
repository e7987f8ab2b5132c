/*
 * Collects string pairs into a JSON object and gives its text.
 */
package com.meizu.cloud.pushsdk.common.json;

import org.json.JSONException;
import org.json.JSONObject;

/** String fields collected into a JSON object. */
public class JsonParams {
    private final JSONObject json = new JSONObject();

    public void put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked as IllegalArgumentException, so
            // callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
