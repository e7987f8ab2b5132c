/*
 * Parses a JSON configuration read from local storage into a ConfigData and keeps it in a static
 * field, so later calls return that same object without reading or parsing again. A nested object
 * under a decoded key supplies a server URL array, two request paths and an integer timeout. The
 * method is synchronized, so concurrent first calls parse only once.
 */
package com.huawei.hms.framework.network.grs.config2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.query.model.ConfigData;
import com.huawei.hms.framework.network.grs.utils.LocalStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
    private static final String TAG = "";
    /**
     * Assigned only after every field has parsed without error, so an empty or malformed read
     * leaves it null and the next call tries again.
     */
    private static ConfigData cachedConfig;

    public static synchronized ConfigData loadConfig(Context context) {
        if (cachedConfig != null) {
            ConfigData configData = cachedConfig;
            return configData;
        }
        String content = LocalStorage.load(StringDecoder.decode("").intern(), context);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject(content).getJSONObject(StringDecoder.decode("").intern());
            JSONArray jSONArray = jSONObject.getJSONArray(StringDecoder.decode("").intern());
            List<String> list = null;
            // An empty array leaves the server URL list null rather than an empty list.
            if (!(jSONArray == null || jSONArray.length() <= 0)) {
                list = new ArrayList<>();
                for (int i = 0; i < jSONArray.length(); i++) {
                    list.add(jSONArray.get(i).toString());
                }
            }
            ConfigData configData = new ConfigData();
            configData.setServerUrls(list);
            configData.setAppRequestPath(jSONObject.getString(StringDecoder.decode("").intern()));
            configData.setRequestPath(jSONObject.getString(StringDecoder.decode("").intern()));
            configData.setTimeout(jSONObject.getInt(StringDecoder.decode("").intern()));
            cachedConfig = configData;
        } catch (JSONException e) {
            // Any missing key or wrong type ends here; cachedConfig is still null at this point,
            // so the method returns null.
            Logger.w(TAG, StringDecoder.decode("").intern(), e);
        }
        return cachedConfig;
    }
}
