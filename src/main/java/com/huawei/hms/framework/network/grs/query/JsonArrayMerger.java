/*
 * Unions the string arrays stored under one decoded key in two JSON objects, dropping duplicates,
 * and returns the union wrapped in a new object under the same key.
 */
package com.huawei.hms.framework.network.grs.query;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayMerger {
    public static String merge(String str, String str2) throws JSONException {
        // Equal inputs are returned unchanged without parsing, including two empty strings.
        if (str.equals(str2)) {
            return str;
        }
        return mergeArrays(str, str2);
    }

    private static String mergeArrays(String str, String str2) throws JSONException {
        JSONArray jSONArray;
        int i = 0;
        JSONArray jSONArray2;
        // The HashSet removes duplicates and does not keep input order; for example [a,b] and
        // [b,c] give a, b and c in some order. A missing key makes getJSONArray throw
        // JSONException to the caller.
        Set<String> hashSet = new HashSet<>();
        String key = StringDecoder.decode("").intern();
        if (!TextUtils.isEmpty(str)) {
            jSONArray2 = new JSONObject(str).getJSONArray(key);
            for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                hashSet.add(jSONArray2.getString(i2));
            }
        }
        if (!TextUtils.isEmpty(str2)) {
            jSONArray2 = new JSONObject(str2).getJSONArray(key);
            while (i < jSONArray2.length()) {
                hashSet.add(jSONArray2.getString(i));
                i++;
            }
        }
        // Two empty inputs, or two empty arrays, give an empty string rather than an empty object.
        if (hashSet.isEmpty()) {
            return "";
        }
        JSONObject jSONObject = new JSONObject();
        jSONArray = new JSONArray();
        for (String put : hashSet) {
            jSONArray.put(put);
        }
        jSONObject.put(key, jSONArray);
        return jSONObject.toString();
    }
}
