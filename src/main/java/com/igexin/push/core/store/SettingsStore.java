package com.igexin.push.core.store;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.push.core.prefs.PreferenceStore;

/** Reads and writes the push core's switches that {@link PreferenceStore} keeps. */
public final class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    /** The stored switch, else the first of {@code defaults}, else false. */
    public boolean getBoolean(String key, boolean[] defaults) {
        boolean fallback = defaults.length > 0 && defaults[0];
        Object value = SharedPreferencesManager.get(PreferenceStore.NAME).getParam(key, fallback);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    public void putString(String key, String value) {
        PreferenceStore.getInstance().put(key, value);
    }
}
