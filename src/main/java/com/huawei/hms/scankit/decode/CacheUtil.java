/*
 * Reads one service's report settings through Preferences, each by group, key and setting name,
 * falling back to a default where a setting is absent. Most getters pass the text through. The
 * storage days are parsed to a number, and the headers are parsed into a map.
 */
package com.huawei.hms.scankit.decode;

import java.util.HashMap;
import java.util.Map;

/** A service's (or app's) report settings from {@link Preferences}: storage days, keys, tag, extra headers. */
final class CacheUtil {
    static final long DEFAULT_STORAGE_DAYS = 7;

    private CacheUtil() {
    }

    static long getStorageDays(String group, String key) {
        try {
            // Text that is not a whole number, such as "7d", falls back to 7 days.
            return Long.parseLong(Preferences.value(group, key, "storageDays", String.valueOf(DEFAULT_STORAGE_DAYS)));
        } catch (NumberFormatException e) {
            return DEFAULT_STORAGE_DAYS;
        }
    }

    static String buildExtra(String group, String key) {
        return Preferences.value(group, key, "extra", "");
    }

    /** The key a service's stored value is kept under. */
    static String buildKey(String group, String key) {
        // Group "scan" and key "upload" give "scan#upload".
        return group + '#' + key;
    }

    static String getTag(String group, String key) {
        return Preferences.value(group, key, "tag", "");
    }

    static String getAppKey(String group, String key) {
        return Preferences.value(group, key, "appKey", "");
    }

    static String getSecretC(String group, String key) {
        return Preferences.value(group, key, "secretC", "");
    }

    static String getIdentifier(String group, String key) {
        return Preferences.value(group, key, "identifier", "");
    }

    /** The extra request headers, "name:value" lines. */
    static Map<String, String> getHeaders(String group, String key) {
        Map<String, String> headers = new HashMap<>();
        // An empty setting splits into one empty line, which has no colon, so the map comes back
        // empty.
        for (String line : Preferences.value(group, key, "headers", "").split("\n")) {
            int colon = line.indexOf(':');
            // A line with no colon, or starting with one, is skipped. The value runs from the
            // first colon, so "X-Id: a:b" maps "X-Id" to "a:b". A repeated name keeps its last
            // line.
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }
}
