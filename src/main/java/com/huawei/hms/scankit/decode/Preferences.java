/*
 * Reads report settings from one private SharedPreferences file, fetched through AppContext on
 * every call, so the app context must be set before any read. Each lookup builds its key from
 * group, key and setting name. When absent, string settings default to empty and switches to
 * false.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The report settings of an app and region (or a service and API): its ids and switches, in the
 * SharedPreferences {@value #NAME} under "group#key#name".
 */
final class Preferences {
    static final String NAME = "scankit_report_settings";

    private Preferences() {
    }

    private static SharedPreferences settings() {
        return AppContext.get().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    static String value(String group, String key, String name, String defaultValue) {
        // Example: group "g", key "k" and name "value" read the entry "g#k#value".
        return settings().getString(group + '#' + key + '#' + name, defaultValue);
    }

    /**
     * Only a stored true turns a switch on; a stored false and a missing entry read the same.
     */
    static boolean flag(String group, String key, String name) {
        return settings().getBoolean(group + '#' + key + '#' + name, false);
    }

    static String getValue(String group, String key) {
        return value(group, key, "value", "");
    }

    static String getAlternateValue(String group, String key) {
        return value(group, key, "alternateValue", "");
    }

    static String getExtraValue(String group, String key) {
        return value(group, key, "extraValue", "");
    }

    static boolean isFlagOneSet(String group, String key) {
        return flag(group, key, "flagOne");
    }

    static boolean isFlagTwoSet(String group, String key) {
        return flag(group, key, "flagTwo");
    }

    static boolean isFlagFourSet(String group, String key) {
        return flag(group, key, "flagFour");
    }

    static boolean isPairEnabled(String group, String key) {
        return flag(group, key, "pairEnabled");
    }

    static boolean isAvailable(String group, String key) {
        return flag(group, key, "available");
    }
}
