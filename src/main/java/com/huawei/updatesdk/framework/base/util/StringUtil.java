/*
 * Tells whether text parses as a JSON object; a JSON array such as "[1]" or a bare number gives
 * false.
 */
package com.huawei.updatesdk.framework.base.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Text checks. */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isJson(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
