package com.igexin.push.core.prefs;

import com.igexin.base.api.SharedPreferencesManager;

/** The push core's switches that outlive its database, in the SharedPreferences {@value #NAME}. */
public final class PreferenceStore {
    public static final String NAME = "push_prefs";
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        SharedPreferencesManager.get(NAME).saveParam(key, value);
    }
}
