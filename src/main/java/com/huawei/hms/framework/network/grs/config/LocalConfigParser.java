/*
 * Reads a local GRS configuration into state inherited from base class a. The constructor stores
 * configEnabled in e and takes the app config name from GrsApp, or a decoded default when that
 * name is empty. It then runs the inherited a(name, context, true) and sets d only when that
 * returns 0. a(String) checks the top-level JSON and reads its services section. b(String) builds
 * one record per country entry into list b, and e(String) delegates to the inherited d. Each parse
 * method reports 0 for success and -1 for failure, logging JSONExceptions rather than throwing
 * them.
 */
package com.huawei.hms.framework.network.grs.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.b.a;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalConfigParser extends a {

    public LocalConfigParser(Context context, boolean configEnabled) {
        // e is assigned before the inherited a(...) call, so it is already set while that call
        // runs.
        this.e = configEnabled;
        String appConfigName = GrsApp.getInstance().getAppConfigName();
        String TAG = StringDecoder.decode("").intern();
        TAG += appConfigName;
        Logger.i(StringDecoder.decode("").intern(),TAG );
        String appName = appConfigName;
        // A null or empty name falls back to the decoded default; the log line above still shows
        // the raw value.
        if (TextUtils.isEmpty(appConfigName)) {
            String DEFAULT_APP_NAME = StringDecoder.decode("").intern();
            appName = DEFAULT_APP_NAME;
        }
        int flag = a(appName, context, true);
        // Any non-zero result leaves d unchanged.
        if (flag == 0) {
            d = true;
        }
    }

    @Override  public int a(String str) {
        String SERVICES = StringDecoder.decode("").intern();
        JSONObject obj;
        JSONObject map;
        String globalRoam;
        JSONArray entries;
        // a is replaced on every call, including failing ones, so after a -1 it holds only what
        // was set before the failure.
        a = new com.huawei.hms.framework.network.grs.local.model.a();
        try {
            obj = new JSONObject(str);
        } catch (JSONException e) {
            Logger.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
            return -1;
        }
        String GRSDKCONFIG = StringDecoder.decode("").intern();
        try {
            // Only the first element of the array is read; an empty array or missing key throws
            // and yields -1.
            map = obj.getJSONArray(GRSDKCONFIG).getJSONObject(0);
        } catch (JSONException e) {
            Logger.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
            return -1;
        }
        String GLOBAL_ROAMING = StringDecoder.decode("").intern();
        try {
            // The value is stored in a before the entries check, so it stays set even if a later
            // step returns -1.
            globalRoam = map.getString(GLOBAL_ROAMING);
            a.b(globalRoam);
        } catch (JSONException e) {
            Logger.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
            return -1;
        }
        String STR_ENTRIES = StringDecoder.decode("").intern();
        try {
            entries = map.getJSONArray(STR_ENTRIES);
            // The entries array must be non-empty, but its contents are not parsed here.
            if (null == entries || 0 == entries.length()) {
                return -1;
            }
            // The services section is optional; without it the result is still 0.
            if (map.has(SERVICES)) {
                JSONArray serviceJson = map.getJSONArray(SERVICES);
                b(serviceJson);
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
            return -1;
        }
    }

    /**
     * Parse service configuration.
     *
     * @param serverConfigStr service configuration
     * @return parsing result, 0: success; -1: failure.
     */
    @Override public int b(String serverConfigStr) {
        String IPS_KEY = StringDecoder.decode("").intern();
        String COUNTRIES_KEY = StringDecoder.decode("").intern();
        String TAG = StringDecoder.decode("").intern();
        // b is a new list on each call, so earlier results are dropped; on failure it keeps the
        // countries added before the failing one.
        b = new ArrayList<com.huawei.hms.framework.network.grs.local.model.b>(16);
        String countriesKey;
        try {
            JSONObject jsonObject = new JSONObject(serverConfigStr);
            JSONArray countriesJsonArray = null;
            countriesKey = COUNTRIES_KEY;
            // Two alternative keys are tried, the first taking precedence; if neither exists, an
            // error is logged and -1 is returned.
            if (jsonObject.has(countriesKey)) {
                countriesJsonArray = jsonObject.getJSONArray(countriesKey);
            } else {
                countriesKey = StringDecoder.decode("").intern();
                if (jsonObject.has(countriesKey)) {
                    countriesJsonArray = jsonObject.getJSONArray(countriesKey);
                } else {
                    String format = StringDecoder.decode("").intern();
                    Logger.e(TAG,format);
                }
            }
            if (null == countriesJsonArray) {
                return -1;
            }
            // An empty countries array returns 0 with b left empty.
            if (0 != countriesJsonArray.length()) {
                for (int i = 0; i < countriesJsonArray.length(); i++) {
                    JSONObject countryObj = countriesJsonArray.getJSONObject(i);
                    com.huawei.hms.framework.network.grs.local.model.b domainConfig =
                            new com.huawei.hms.framework.network.grs.local.model.b();
                    String countryName = StringDecoder.decode("").intern();
                    // getString throws if any of these three fields is missing, which the catch
                    // below turns into -1.
                    domainConfig.b(countryObj.getString(countryName));
                    String schemeStr = StringDecoder.decode("").intern();
                    domainConfig.c(countryObj.getString(schemeStr));
                    String hnsFacName = StringDecoder.decode("").intern();
                    domainConfig.a(countryObj.getString(hnsFacName));
                    JSONArray jsonArray = null;
                    // The address array uses the same two-key fallback, preferring IPS_KEY.
                    if (countryObj.has(IPS_KEY)) {
                        jsonArray = countryObj.getJSONArray(IPS_KEY);
                    } else {
                        String ips = StringDecoder.decode("").intern();
                        if (countryObj.has(ips)) {
                            jsonArray = countryObj.getJSONArray(ips);
                        } else {
                            String iterms = StringDecoder.decode("").intern();
                            Logger.w(TAG,iterms);
                        }
                    }
                    Set<String> ips = new HashSet<String>(16);
                    // One country without addresses aborts the whole parse. Example: with three
                    // countries where the second has none, b holds only the first and -1 is
                    // returned.
                    if (null == jsonArray || 0 == jsonArray.length()) {
                        return -1;
                    }
                    for (int j = 0; j < jsonArray.length(); j++) {
                        // Each element must be a JSON string for the cast to succeed; repeated
                        // addresses collapse into one entry in the set.
                        String address = (String) jsonArray.get(j);
                        ips.add(address);
                    }
                    domainConfig.a(ips);
                    b.add(domainConfig);
                }
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(TAG, StringDecoder.decode("").intern(), e);
        }
        return -1;
    }

    @Override  public int e(String defaultCfgInfo) {
        // Passes the input unchanged to the inherited d and returns its result.
        return d(defaultCfgInfo);
    }
}
