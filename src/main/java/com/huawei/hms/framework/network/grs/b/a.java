/*
 * Loads service routing configuration from JSON asset files into an in-memory model and answers
 * lookups of a service's endpoint map for a country. Loading starts at a(String, Context,
 * boolean), which sends the named file through f and its abstract parsers, then sends every asset
 * whose name matches a pattern through g, which may parse country groups into b and always parses
 * the service array through d and b(JSONArray) into the model held in a. Service names are
 * recorded in f_3 so that the first file defining a service wins. a(GrsBaseInfo) turns the groups
 * in b into the shared country map c_3 and then drops b, and lookups return null until d is true.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.CacheStore;
import com.huawei.hms.framework.network.grs.config.CountryResolver;
import com.huawei.hms.framework.network.grs.utils.LocalStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class a {
    /**
     * Service model, created on the first service stored by b(JSONArray); lookups read services
     * from it and a() exposes it.
     */
    protected com.huawei.hms.framework.network.grs.local.model.a a;

    /**
     * Country groups parsed by c; a(GrsBaseInfo) consumes them and sets this to null, and g only
     * parses groups again while it is null or empty.
     */
    protected List<com.huawei.hms.framework.network.grs.local.model.b> b;

    /**
     * Country-to-group map shared by services that declare no groups of their own; a(GrsBaseInfo)
     * fills it and always puts one fixed entry first.
     */
    protected Map<String, String> c_3 = new ConcurrentHashMap<>(16);

    /**
     * Lookup gate: while false, the endpoint lookup returns null at once; only read in this class.
     */
    protected boolean d = false;

    /**
     * Switches on the fuller parse: f then runs the abstract b first, g parses country groups, and
     * b(JSONArray) reads routes and groups for each new service. When false, service names are
     * only recorded.
     */
    protected boolean e = false;

    /**
     * Names of services already met; a name is handled only the first time, so later files cannot
     * override an earlier definition.
     */
    protected Set<String> f_3 = new HashSet<>(16);

    /**
     * Lists the asset root, loads each file whose name matches the pattern and parses it with g.
     * Returns 0 if at least one file parsed, else -1; a failing file does not stop the loop, and
     * an empty listing or IOException yields -1.
     */
    private int a(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        AssetManager assets = context.getAssets();
        int code = -1;
        try {
            String grsFiles[] = assets.list("");
            if (grsFiles != null && grsFiles.length > 0) {
                for (String grsFile : grsFiles) {
                    String pattern = StringDecoder._se_v1("").intern();
                    if (Pattern.matches(pattern, grsFile)) {
                        String fileContent = LocalStorage.load(grsFile, context);
                        // Once a file succeeds, code stays 0 even if later files fail.
                        if (g(fileContent) == 0) {
                            Logger.i(tag, StringDecoder._se_v1("").intern());
                            code = 0;
                        }
                    }
                }
                return code;
            }
        } catch (IOException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern());
        }
        return code;
    }

    /**
     * Returns 0 only when f accepts every part of the single named file; load failures surface as
     * empty content, which f rejects.
     */
    private int a(String file, Context context) {
        int code = -1;
        String content = LocalStorage.load(file, context);
        if (f(content) == 0) {
            Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            code = 0;
        }
        return code;
    }

    /**
     * Builds a fresh country-to-group map from one service's own groups, checking the three
     * base-info countries and the resolved country str, without touching c_3. When several groups
     * hold a country the last one wins: groups [A:{CN}, B:{CN,DE}] with issue country CN give CN
     * mapped to B's b() value.
     */
    private Map<String, String> a(List<com.huawei.hms.framework.network.grs.local.model.b> list, GrsBaseInfo grsBaseInfo, String str) {
        Map<String, String> map = new ConcurrentHashMap<>(16);
        // This fixed entry is present even when no group matches.
        map.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        for (com.huawei.hms.framework.network.grs.local.model.b domainConfig : list) {
            if (domainConfig.a().contains(grsBaseInfo.getIssueCountry())) {
                map.put(grsBaseInfo.getIssueCountry(), domainConfig.b());
            }
            if (domainConfig.a().contains(grsBaseInfo.getRegCountry())) {
                map.put(grsBaseInfo.getRegCountry(), domainConfig.b());
            }
            if (domainConfig.a().contains(grsBaseInfo.getSerCountry())) {
                map.put(grsBaseInfo.getSerCountry(), domainConfig.b());
            }
            if (domainConfig.a().contains(str)) {
                Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                map.put(str, domainConfig.b());
            }
        }
        return map;
    }

    /**
     * Empty content gives -1. With e set and no groups held yet, groups are parsed first and a
     * failure returns before the service array is read; once b holds groups, later files skip that
     * step.
     */
    private int g(String file) {
        if (TextUtils.isEmpty(file)) {
            return -1;
        }
        // the country config is only parsed while none has been loaded yet
        if (this.e) {
            if (this.b == null || this.b.isEmpty()) {
                int parseCountry = c(file);
                if (parseCountry != 0) {
                    return parseCountry;
                }
            }
        }
        return d(file);
    }

    /**
     * Replaces b with a new list before parsing, so a failed parse leaves b empty rather than
     * keeping earlier groups. The group array is read under a primary key, then an alternate one;
     * if neither is present the result is -1.
     */
    public int c(String str) {
        String str3 = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        b = new ArrayList<>(16);
        try {
            JSONObject jSONObject = new JSONObject(str);
            JSONArray jSONArray = null;
            if (jSONObject.has(str3)) {
                jSONArray = jSONObject.getJSONArray(str3);
            } else {
                String str2 = StringDecoder._se_v1("").intern();
                if (jSONObject.has(str2)) {
                    jSONArray = jSONObject.getJSONArray(str2);
                } else {
                    Logger.e(tag, StringDecoder._se_v1("").intern());
                }
            }
            if (jSONArray == null) {
                return -1;
            }
            // a(JSONArray) returns an empty list for any malformed group, so this can return 0
            // with b still empty, and g will then parse groups again for the next file.
            b.addAll(a(jSONArray));

            return 0;
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
        }
        return -1;
    }

    /**
     * The three abstract parsers are run by f on the same content; each returns 0 on success, and
     * any other value ends f with that value.
     */
    public abstract int e(String str);

    public abstract int b(String str);

    public abstract int a(String str);

    /**
     * Null or empty input changes nothing. A missing key throws JSONException out to d, which
     * reports -1, yet services stored before the bad entry stay in a and f_3.
     */
    protected void b(JSONArray jSONArray) throws JSONException {
        int i = 0;
        if (jSONArray == null || jSONArray.length() == 0) {
            return;
        }
        while (i < jSONArray.length()) {
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            com.huawei.hms.framework.network.grs.local.model.c serviceConfig = new com.huawei.hms.framework.network.grs.local.model.c();
            String string = jSONObject.getString(StringDecoder._se_v1("").intern());
            serviceConfig.b(string);
            // Only the first occurrence of a service name is parsed; repeats in this or later
            // files are skipped.
            if (!f_3.contains(string)) {
                f_3.add(string);
                // Without e the name is recorded but no configuration is stored, so lookups will
                // not find the service.
                if (e) {
                    serviceConfig.c(jSONObject.getString(StringDecoder._se_v1("").intern()));
                    String tag = StringDecoder._se_v1("").intern();
                    JSONArray jSONArray2 = jSONObject.getJSONArray(StringDecoder._se_v1("").intern());
                    for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                        JSONObject jSONObject2 = (JSONObject) jSONArray2.get(i2);
                        com.huawei.hms.framework.network.grs.local.model.d entryConfig = new com.huawei.hms.framework.network.grs.local.model.d();
                        String str;
                        String str3 = StringDecoder._se_v1("").intern();
                        // The route key comes from the primary key, then the alternate key, and
                        // falls back to a default value when neither is present.
                        if (jSONObject2.has(str3)) {
                            str = jSONObject2.getString(str3);
                        } else {
                            String str2 = StringDecoder._se_v1("").intern();
                            if (jSONObject2.has(str2)) {
                                str = jSONObject2.getString(str2);
                            } else {
                                Logger.v(tag, StringDecoder._se_v1("").intern());
                                str = StringDecoder._se_v1("").intern();
                            }
                        }
                        entryConfig.a(str);

                        // Each route's endpoint object is copied key by key; getString converts
                        // non-string values to text.
                        JSONObject jSONObject3 = jSONObject2.getJSONObject(StringDecoder._se_v1("").intern());
                        HashMap<String, String> hashMap = new HashMap<>(16);
                        Iterator<String> keys = jSONObject3.keys();
                        while (keys.hasNext()) {
                            String str6 = keys.next();
                            hashMap.put(str6, jSONObject3.getString(str6));
                        }
                        entryConfig.a(hashMap);
                        serviceConfig.a(entryConfig.b(), entryConfig);
                    }

                    // When neither group key is present, null is stored and lookups for this
                    // service fall back to the shared c_3.
                    List<com.huawei.hms.framework.network.grs.local.model.b> countryList = null;
                    String str7 = StringDecoder._se_v1("").intern();
                    if (jSONObject.has(str7)) {
                        countryList = a(jSONObject.getJSONArray(str7));
                    } else {
                        String str8 = StringDecoder._se_v1("").intern();
                        if (jSONObject.has(str8)) {
                            countryList = a(jSONObject.getJSONArray(str8));
                        } else {
                            Logger.i(tag, StringDecoder._se_v1("").intern());
                        }
                    }
                    serviceConfig.a(countryList);
                    if (a == null) {
                        a = new com.huawei.hms.framework.network.grs.local.model.a();
                    }
                    a.a(string, serviceConfig);
                }
            }
            i++;
        }
    }

    /**
     * Order matters: with e set the abstract b runs first, then a, then e; the first nonzero
     * result is returned and the rest are skipped.
     */
    private int f(String str) {
        if (TextUtils.isEmpty(str)) {
            return -1;
        }
        if (this.e) {
            int parseSdk = b(str);
            if (parseSdk != 0) {
                return parseSdk;
            }
        }
        int parseApp = a(str);
        if (parseApp != 0) {
            return parseApp;
        }
        return e(str);
    }

    /**
     * Parses the main config file; if that fails and z is true, returns -1 without scanning
     * assets. Otherwise scans the matching assets and returns 0 whatever the scan found.
     */
    protected int a(String config, Context context, boolean z) {
        if (a(config, context) != 0 && z) {
            return -1;
        }
        a(context);
        return 0;
    }

    public com.huawei.hms.framework.network.grs.local.model.a a() {
        return this.a;
    }

    /**
     * Fetches the service's endpoint map and returns the entry for country; null when there is no
     * map or the country key is absent.
     */
    public String a(Context context, CacheStore cacheStore, GrsBaseInfo grsBaseInfo, String service, String country, boolean z) {
        Map<String, String> endpoints = a(context, cacheStore, grsBaseInfo, service, z);
        if (endpoints == null) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), new Object[]{service});
            return null;
        }
        return endpoints.get(country);
    }

    /**
     * Each entry needs three string fields and a country list under a primary or alternate key. A
     * group with a missing or empty list, or a JSONException, makes the whole result empty,
     * discarding groups already built, so callers cannot tell empty input from failure.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.b> a(JSONArray array) {
        String str = StringDecoder._se_v1("").intern();
        String str2 = StringDecoder._se_v1("").intern();

        if (array == null || array.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<com.huawei.hms.framework.network.grs.local.model.b> domains = new ArrayList<>(16);
            for (int index = 0; index < array.length(); index++) {
                JSONArray countries = null;
                JSONObject jSONObject = array.getJSONObject(index);
                com.huawei.hms.framework.network.grs.local.model.b domain = new com.huawei.hms.framework.network.grs.local.model.b();
                domain.b(jSONObject.getString(StringDecoder._se_v1("").intern()));
                domain.c(jSONObject.getString(StringDecoder._se_v1("").intern()));
                domain.a(jSONObject.getString(StringDecoder._se_v1("").intern()));
                if (jSONObject.has(str)) {
                    countries = jSONObject.getJSONArray(str);
                } else {
                    String fallbackKey = StringDecoder._se_v1("").intern();
                    if (jSONObject.has(fallbackKey)) {
                        countries = jSONObject.getJSONArray(fallbackKey);
                    } else {
                        Logger.w(str2, StringDecoder._se_v1("").intern());
                    }
                }
                Set<String> countrySet = new HashSet<>(16);
                if (countries == null || countries.length() == 0) {
                    return new ArrayList<>();
                }
                for (int j = 0; j < countries.length(); j++) {
                    // A non-string element throws ClassCastException, which this method does not
                    // catch.
                    countrySet.add((String) countries.get(j));
                }
                domain.a(countrySet);
                domains.add(domain);
            }
            return domains;
        } catch (JSONException e) {
            Logger.w(str2, StringDecoder._se_v1("").intern(), e);
        }
        return new ArrayList<>();
    }

    /**
     * Lookup chain: gate d, model a, the service, its country via CountryResolver, then country to
     * group through the service's groups or c_3, then group to route. Each missing step returns
     * null. Example: groups [G1:{DE}] and resolved country DE give DE mapped to G1, and the route
     * for G1 supplies the map.
     */
    public Map<String, String> a(Context context, CacheStore cacheStore, GrsBaseInfo grsBaseInfo, String service, boolean isOverseas) {
        if (!this.d) {
            return null;
        }
        String tag = StringDecoder._se_v1("").intern();
        if (this.a == null) {
            Logger.w(tag, StringDecoder._se_v1("").intern());
            return null;
        }
        com.huawei.hms.framework.network.grs.local.model.c serviceConfig = this.a.a(service);
        if (serviceConfig == null) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), new Object[]{service});
            return null;
        }
        String serviceCountry = CountryResolver.resolveCountry(context, cacheStore, serviceConfig.b(), grsBaseInfo, isOverseas);
        if (serviceCountry == null) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), new Object[]{serviceConfig.b()});
            return null;
        }
        List countryConfigs = serviceConfig.a();
        Map localCountryEndpoints = (countryConfigs != null && countryConfigs.size() != 0) ? a(countryConfigs, grsBaseInfo, serviceCountry) : this.c_3;
        com.huawei.hms.framework.network.grs.local.model.d entry = serviceConfig.a((String) localCountryEndpoints.get(serviceCountry));
        return entry == null ? null : entry.a();
    }

    /**
     * Fills c_3 from b for the issue, registration and service countries, then drops b so the
     * matching runs once; later calls only re-put the fixed entry until g parses groups again.
     */
    public void a(GrsBaseInfo grsBaseInfo) {
        this.c_3.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        if (this.b == null || this.b.isEmpty()) {
            return;
        }
        for (com.huawei.hms.framework.network.grs.local.model.b next : this.b) {
            if (next.a().contains(grsBaseInfo.getIssueCountry())) {
                this.c_3.put(grsBaseInfo.getIssueCountry(), next.b());
            }
            if (next.a().contains(grsBaseInfo.getRegCountry())) {
                this.c_3.put(grsBaseInfo.getRegCountry(), next.b());
            }
            if (next.a().contains(grsBaseInfo.getSerCountry())) {
                this.c_3.put(grsBaseInfo.getSerCountry(), next.b());
            }
        }
        this.b = null;
    }

    public Set<String> b() {
        return this.f_3;
    }

    public boolean c() {
        return this.d;
    }

    /**
     * Reads the service array under a fixed key and passes it to b(JSONArray); a missing key or a
     * malformed entry gives -1.
     */
    public int d(String str) {
        try {
            b(new JSONObject(str).getJSONArray(StringDecoder._se_v1("").intern()));
            return 0;
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        return -1;
    }
}
