/*
 * Wraps one named private SharedPreferences file of the push core; get opens it through
 * GlobalState.appContext, which must be set before the first call, and returns a new wrapper each
 * time.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.GlobalState;

/** One SharedPreferences file of the push core, by name. */
public final class SharedPreferencesManager {
    private final SharedPreferences preferences;

    private SharedPreferencesManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedPreferencesManager get(String name) {
        return new SharedPreferencesManager(GlobalState.appContext.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** The stored value of {@code key}, else {@code defaultValue}. */
    public Object getParam(String key, Object defaultValue) {
        // Reading through getAll returns the value in whatever type it was stored, so callers cast
        // it themselves.
        Object value = preferences.getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public void saveParam(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types are stored as text, so a Float 1.5f reads back as the String "1.5"; a
            // null value removes the key, after which getParam returns the default.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }
}
