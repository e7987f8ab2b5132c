package com.igexin.push.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.GlobalState;

/** Keeps the server's config texts and the settings the app changed in the app's preferences. */
public final class ConfigManager {
    public static final String PREFS = "push_config";
    public static final String KEY_CONFIG = "config";
    public static final String KEY_IDC_CONFIG = "idc_config";
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return GlobalState.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String get(String key) {
        return prefs().getString(key, null);
    }

    /** Stores the settings the app can change: heartbeat interval and silent mode. */
    public void saveSettings() {
        prefs().edit().putInt("heartbeatInterval", PushConfig.heartbeatInterval)
                .putInt("silentMode", PushConfig.silentMode).apply();
    }
}
