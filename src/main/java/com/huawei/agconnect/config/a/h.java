package com.huawei.agconnect.config.a;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's AGConnect config file, a JSON asset, whose values are read by "/"-separated paths as stored. */
public class h {
    private static final String TAG = "AGConnectConfig";
    private JSONObject config = new JSONObject();

    h(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            config = new JSONObject(j.a(in, "UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "no config file " + fileName + ": " + e);
        } finally {
            j.a(in);
        }
    }

    /** The reader for the app's config file: values decrypted when the file holds the key parts. */
    public static h create(Context context, String fileName) {
        return new i(context, fileName);
    }

    /** The value stored at {@code path}, else {@code defValue}. */
    public String a(String path, String defValue) {
        Object node = config;
        for (String part : j.a(path).split("/")) {
            if (!(node instanceof JSONObject)) {
                return defValue;
            }
            node = ((JSONObject) node).opt(part);
        }
        return node == null || node instanceof JSONObject ? defValue : String.valueOf(node);
    }
}
