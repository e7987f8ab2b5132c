/*
 * Parses JSON configuration text into model objects and stores them in inherited fields. The
 * constructor saves a flag that later controls whether service details are read, then calls an
 * inherited three-argument a and sets d when it returns 0. a(String) reads header values into a
 * fresh object held in a. b(String) rebuilds the list in b from a root object picked by a
 * preferred or fallback key. e(String) fills a with per-service entries, using a(JSONArray,
 * JSONObject) for domain lists and the shared set f_3 to skip names already seen, so results
 * depend on call order.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c extends a {
    public c(Context context, boolean configEnabled) {
        // The flag is kept in e so that e(String) can later decide whether service details are
        // parsed or only the service name is recorded.
        this.e = configEnabled;
        if (a(StringDecoder._se_v1("").intern(), context, false) == 0) {
            d = true;
        }
    }

    @Override
    public int a(String configContent) {
        // a is replaced before any parsing. A failed parse therefore still discards whatever a
        // held before and leaves a new instance.
        a = new com.huawei.hms.framework.network.grs.local.model.a();
        JSONObject configJSONObject;
        try {
            configJSONObject = new JSONObject(configContent);
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            // Every failure path in this method logs a warning and returns -1 without throwing.
            return -1;
        }

        JSONObject results;
        try {
            results = configJSONObject.getJSONObject(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        String appName;
        try {
            appName = results.getString(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        long rcnts;
        try {
            rcnts = results.getLong(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        JSONArray grsServices;
        try {
            grsServices = results.getJSONArray(StringDecoder._se_v1("").intern());
            // The name and long are stored before the array is checked. With an empty array, for
            // example [], both values are kept on a but the method still returns -1.
            a.b(appName);
            a.a(rcnts);
            return (grsServices == null || grsServices.length() == 0) ? -1 : 0;
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
    }

    /**
     * Builds one model entry per key of domainJO. Each entry takes two required strings and an IP
     * set. Any missing IP array, or any JSON error, turns the whole result into an empty list,
     * never null.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.b> a(JSONArray ipsArray, JSONObject domainJO) {
        String preferredKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // A null or empty object gives an empty list, so callers can iterate the result without a
        // null check.
        if (domainJO == null || domainJO.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<com.huawei.hms.framework.network.grs.local.model.b> domains = new ArrayList<>(16);
            Iterator<String> keys = domainJO.keys();
            while (keys.hasNext()) {
                String service = keys.next();
                com.huawei.hms.framework.network.grs.local.model.b domain =
                        new com.huawei.hms.framework.network.grs.local.model.b();
                domain.b(service);
                JSONObject domainItem = domainJO.getJSONObject(service);
                domain.c(domainItem.getString(StringDecoder._se_v1("").intern()));
                domain.a(domainItem.getString(StringDecoder._se_v1("").intern()));
                JSONArray ips = null;
                // The preferred key wins when both keys exist; the fallback is read only
                // otherwise. If neither is present, a warning is logged and ips stays null.
                boolean hasPreferred = domainItem.has(preferredKey);
                String fallbackKey = StringDecoder._se_v1("").intern();
                if (hasPreferred) {
                    ips = domainItem.getJSONArray(preferredKey);
                } else if (domainItem.has(fallbackKey)) {
                    ips = domainItem.getJSONArray(fallbackKey);
                } else {
                    Logger.w(tag, StringDecoder._se_v1("").intern());
                }

                Set<String> domainsIps = new HashSet<>(16);
                // A single entry without IPs discards the whole result, including entries already
                // built. With three keys where the second lacks IPs, the caller gets an empty
                // list.
                if (ips == null || ips.length() == 0) {
                    return new ArrayList<>();
                }
                // The HashSet drops duplicates, so ["h","h","k"] gives a set of size 2. Each
                // element is cast to String, so non-string elements do not pass.
                for (int i = 0; i < ips.length(); i++) {
                    domainsIps.add((String) ips.get(i));
                }

                domain.a(domainsIps);
                domains.add(domain);
            }
            return domains;
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return new ArrayList<>();
        }
    }

    @Override
    public int b(String configContent) {
        String preferredArrayKey = StringDecoder._se_v1("").intern();
        String preferredRootKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // b is reset on every call, so entries from an earlier call are dropped even when this
        // call fails.
        b = new ArrayList<>(16);
        try {
            JSONObject configJSONObject = new JSONObject(configContent);

            boolean hasPreferredRoot = configJSONObject.has(preferredRootKey);
            String fallbackRootKey = StringDecoder._se_v1("").intern();
            JSONObject results = null;
            if (hasPreferredRoot) {
                results = configJSONObject.getJSONObject(preferredRootKey);
            } else if (configJSONObject.has(fallbackRootKey)) {
                results = configJSONObject.getJSONObject(fallbackRootKey);
            } else {
                Logger.e(tag, StringDecoder._se_v1("").intern());
            }

            // A null results means neither root key was found, which gives -1. An empty root
            // object is valid and gives 0 with b left empty.
            if (results == null) {
                return -1;
            }
            if (results.length() == 0) {
                return 0;
            }
            Iterator<String> sdkCfgKey = results.keys();
            while (sdkCfgKey.hasNext()) {
                String key = sdkCfgKey.next();
                com.huawei.hms.framework.network.grs.local.model.b configItem =
                        new com.huawei.hms.framework.network.grs.local.model.b();
                configItem.b(key);
                JSONObject sdkConfig = results.getJSONObject(key);
                configItem.c(sdkConfig.getString(StringDecoder._se_v1("").intern()));
                configItem.a(sdkConfig.getString(StringDecoder._se_v1("").intern()));
                boolean hasPreferredArray = sdkConfig.has(preferredArrayKey);
                String fallbackArrayKey = StringDecoder._se_v1("").intern();
                JSONArray ipsJA = null;
                if (hasPreferredArray) {
                    ipsJA = sdkConfig.getJSONArray(preferredArrayKey);
                } else if (sdkConfig.has(fallbackArrayKey)) {
                    ipsJA = sdkConfig.getJSONArray(fallbackArrayKey);
                } else {
                    Logger.w(tag, StringDecoder._se_v1("").intern());
                }

                Set<String> map = new HashSet<>(16);
                // Unlike a(JSONArray, JSONObject), this returns -1 without clearing b, so entries
                // added for earlier keys stay in the list.
                if (ipsJA == null || ipsJA.length() == 0) {
                    return -1;
                }
                for (int i = 0; i < ipsJA.length(); i++) {
                    map.add((String) ipsJA.get(i));
                }

                configItem.a(map);
                b.add(configItem);
            }
            // 0 is returned only after every key produced an entry with a non-empty IP set.
            return 0;
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
    }

    @Override
    public int e(String configContent) {
        String preferredNameKey = StringDecoder._se_v1("").intern();
        String fallbackDomainsKey = StringDecoder._se_v1("").intern();
        String preferredDomainsKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        JSONObject configContentJson;
        try {
            configContentJson = new JSONObject(configContent);
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        JSONObject services;
        Iterator<String> keys;
        try {
            // The services object is required. If it is missing, the method returns -1 before any
            // name is added to f_3.
            services = configContentJson.getJSONObject(StringDecoder._se_v1("").intern());
            keys = services.keys();
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        try {
            while (keys.hasNext()) {
                String serviceName = keys.next();
                com.huawei.hms.framework.network.grs.local.model.c serviceConfig =
                        new com.huawei.hms.framework.network.grs.local.model.c();
                serviceConfig.b(serviceName);
                // Each service is taken only once, and its details are read only when enabled.
                if (f_3.contains(serviceName)) {
                    continue;
                }
                // f_3 lives beyond this call, and the name is added before the enabled check and
                // before any parsing. A name is therefore marked even when its details are skipped
                // or a later JSON error returns -1. Later calls then skip that name.
                f_3.add(serviceName);
                if (!this.e) {
                    continue;
                }
                JSONObject serviceJson = services.getJSONObject(serviceName);
                serviceConfig.c(serviceJson.getString(StringDecoder._se_v1("").intern()));
                JSONArray customServicesArray = serviceJson.getJSONArray(StringDecoder._se_v1("").intern());

                for (int i = 0; i < customServicesArray.length(); i++) {
                    // Each array element is cast to JSONObject, so the array must hold objects.
                    JSONObject customJson = (JSONObject) customServicesArray.get(i);
                    com.huawei.hms.framework.network.grs.local.model.d customConfig =
                            new com.huawei.hms.framework.network.grs.local.model.d();
                    boolean hasPreferredName = customJson.has(preferredNameKey);
                    String fallbackNameKey = StringDecoder._se_v1("").intern();
                    String name;
                    if (hasPreferredName) {
                        name = customJson.getString(preferredNameKey);
                    } else if (customJson.has(fallbackNameKey)) {
                        name = customJson.getString(fallbackNameKey);
                    } else {
                        Logger.v(tag, StringDecoder._se_v1("").intern());
                        // When neither name key exists, a fixed default name is used instead of
                        // failing, and only a verbose log is written.
                        name = StringDecoder._se_v1("").intern();
                    }
                    customConfig.a(name);

                    JSONObject customPropertiesJO = customJson.getJSONObject(StringDecoder._se_v1("").intern());
                    HashMap<String, String> customProvider = new HashMap<>(16);
                    Iterator<String> customKeys = customPropertiesJO.keys();
                    while (customKeys.hasNext()) {
                        String pk = customKeys.next();
                        // All property values are read with getString, so each custom entry
                        // becomes a flat string-to-string map.
                        customProvider.put(pk, customPropertiesJO.getString(pk));
                    }

                    customConfig.a(customProvider);
                    serviceConfig.a(customConfig.b(), customConfig);
                }

                // domains stays null when neither domains key is present, and that null is passed
                // to serviceConfig.a. An empty domains object gives an empty list instead.
                List<com.huawei.hms.framework.network.grs.local.model.b> domains = null;
                if (serviceJson.has(preferredDomainsKey)) {
                    JSONObject domainJO = serviceJson.getJSONObject(preferredDomainsKey);
                    domains = a(null, domainJO);
                } else if (serviceJson.has(fallbackDomainsKey)) {
                    JSONObject domainJO = serviceJson.getJSONObject(fallbackDomainsKey);
                    domains = a(null, domainJO);
                } else {
                    Logger.v(tag, StringDecoder._se_v1("").intern());
                }

                serviceConfig.a(domains);
                // a is created only if absent. If a(String) ran first, services are added to the
                // instance it built; if not, a new instance is made here.
                if (a == null) {
                    a = new com.huawei.hms.framework.network.grs.local.model.a();
                }
                a.a(serviceName, serviceConfig);
            }
            // The method returns 0 even when every service was skipped, either because f_3 already
            // held it or because the flag in e was false.
            return 0;
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
    }
}
