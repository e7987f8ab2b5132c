/*
 * Keeps the scan kit's small key-value stores in private SharedPreferences files, one per store
 * name. It offers string and long reads and writes, plus removal of keys or of a whole store.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.content.SharedPreferences;

/** The scan kit's small stores: one SharedPreferences file per name, prefixed with the package. */
final class DataStore {
    private DataStore() {
    }

    static String getFileName(Context context, String name) {
        // Package "com.example.app" and store "report" give the file
        // "com.example.app_scankit_report".
        return context.getPackageName() + "_scankit_" + name;
    }

    private static SharedPreferences store(Context context, String name) {
        return context.getSharedPreferences(getFileName(context, name), Context.MODE_PRIVATE);
    }

    static String get(Context context, String name, String key, String defaultValue) {
        return store(context, name).getString(key, defaultValue);
    }

    static void put(Context context, String name, String key, String value) {
        // apply writes to disk in the background, but SharedPreferences updates its in-memory
        // values at once, so a get right after this sees the value.
        store(context, name).edit().putString(key, value).apply();
    }

    static String getString(Context context, String name, String key, String defaultValue) {
        return get(context, name, key, defaultValue);
    }

    static void putString(Context context, String name, String key, String value) {
        put(context, name, key, value);
    }

    static String read(Context context, String name, String key, String defaultValue) {
        return get(context, name, key, defaultValue);
    }

    static void write(Context context, String name, String key, String value) {
        put(context, name, key, value);
    }

    static long getLong(Context context, String name, String key, long defaultValue) {
        // The key must have been written with putLong. SharedPreferences throws a
        // ClassCastException for a key stored as a string.
        return store(context, name).getLong(key, defaultValue);
    }

    static void putLong(Context context, String name, String key, long value) {
        store(context, name).edit().putLong(key, value).apply();
    }

    /** Removes the keys, or the whole store when none is named. */
    static void remove(Context context, String name, String... keys) {
        SharedPreferences.Editor editor = store(context, name).edit();
        // With no keys passed the loop below does nothing, so the clear alone empties the store.
        if (keys.length == 0) {
            editor.clear();
        }
        for (String key : keys) {
            editor.remove(key);
        }
        // Clear and removals are committed together by this one apply.
        editor.apply();
    }
}
