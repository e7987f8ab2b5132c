/*
 * Persists the update SDK's settings in one private SharedPreferences file, reopened on every call
 * through AppContext, which must be initialised first. Longs go under key + "#time" and strings
 * under key + "#value", so putLong("check", 5) and putString("check", "x") sit side by side
 * without clashing.
 */
package com.huawei.updatesdk.internal.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.base.app.context.AppContext;

/** The update SDK's settings, in the SharedPreferences {@value #PREFS}; a key's time and its text are kept apart. */
public final class SettingsStore {
    public static final String PREFS = "updatesdk_settings";
    private static final SettingsStore INSTANCE = new SettingsStore();

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences preferences() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key + "#time", value).apply();
    }

    public long getLong(String key) {
        // An unknown key reads as 0 here and as null in getString.
        return preferences().getLong(key + "#time", 0L);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key + "#value", value).apply();
    }

    public String getString(String key) {
        return preferences().getString(key + "#value", null);
    }
}
