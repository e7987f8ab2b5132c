package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The push settings of the app, kept in its SharedPreferences. */
public final class PushConfig {
    private static final String PREFS = "com.vivo.push.config";
    private final SharedPreferences settings;

    private PushConfig(Context context) {
        settings = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static PushConfig getInstance(Context context) {
        return new PushConfig(context);
    }

    public SharedPreferences getSettings() {
        return settings;
    }

    /** Drops every push setting. */
    public void reset() {
        settings.edit().clear().apply();
    }
}
