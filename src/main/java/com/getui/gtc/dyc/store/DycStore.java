/*
 * Persists each module's string-to-string config as the text of one JSON object in private
 * SharedPreferences, keyed by module name. write replaces a module's whole map, and readAll
 * rebuilds every module's map from the stored texts.
 */
package com.getui.gtc.dyc.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Each module's config map, kept as a JSON object in the settings under the module's name. */
public final class DycStore {
    private DycStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gtc_dyc", Context.MODE_PRIVATE);
    }

    public static Map<String, Map<String, String>> readAll(Context context) {
        Map<String, Map<String, String>> all = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            try {
                // String.valueOf lets a stored value of any type be parsed; a value that is not
                // JSON object text throws and lands in the catch.
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // getString returns numbers and nested values as their text form.
                    map.put(key, json.getString(key));
                }
                all.put(entry.getKey(), map);
            } catch (JSONException e) {
                // An unreadable entry is removed from the settings and left out of the result, so
                // later reads skip it.
                prefs(context).edit().remove(entry.getKey()).apply();
            }
        }
        return all;
    }

    public static void write(Context context, String module, Map<String, String> map) {
        prefs(context).edit().putString(module, new JSONObject(map).toString()).apply();
    }
}
