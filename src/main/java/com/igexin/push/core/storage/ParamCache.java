/*
 * Stores one JSON object as a single string in a SharedPreferencesManager entry, keyed by
 * caller-supplied strings. putEntry stores JSON object values that carry a time field, while
 * putTimestamp stores the current time in milliseconds. Each writer reads and parses the whole
 * string, prunes it when it is large, adds its key and writes the full string back. Readers parse
 * the stored string again on every call. Errors are swallowed throughout, and a failed read yields
 * null or false.
 */
package com.igexin.push.core.storage;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.log.Logger2;
import com.igexin.base.api.SharedPreferencesManager;

import java.util.Iterator;

import org.json.JSONObject;

public final class ParamCache {

    /**
     * Both locks are static, so they serialize callers across every ParamCache instance; readLock
     * guards putEntry, getValidEntries and touch.
     */
    private static final Object readLock;
    /**
     * Guards putTimestamp; it is assigned in the second static block, which runs during class
     * initialization before any method can use it.
     */
    private static final Object writeLock;
    private static final String KEY_EXTRA;
    private static final String KEY_PARAM;
    private static final String KEY_SEQ;
    private static final String KEY_TIME;
    private static final String KEY_TASK;

    /**
     * Stays null when constructed with a null context; public methods either check it or rely on
     * the catch blocks.
     */
    private SharedPreferencesManager prefs;

    static {
        KEY_SEQ = "";
        KEY_EXTRA = "";
        KEY_PARAM = "";
        KEY_TIME = "";
        KEY_TASK = "";
        readLock = new Object();
    }

    public ParamCache(Context context) {
        if (context != null) {
            // The context only decides whether prefs is set; the store is looked up by name.
            this.prefs = SharedPreferencesManager.get(StringDecoder._se_v1(KEY_PARAM).intern());
        }
    }

    // Entries older than five days are dropped; if none are, the oldest one is.
    private static void evictOldest(JSONObject root) {
        try {
            // Pruning starts only at 150 or more keys; e.g. 150 keys with none older than five
            // days loses its single oldest key, leaving 149 before the new one is added.
            if (root.length() < 150) return;
            String oldestKey = null;
            long oldest = Long.MAX_VALUE;
            boolean ok = false;
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A value that is not a number throws, the catch ends pruning, and any keys
                // removed so far stay removed.
                long ts = root.getLong(key);
                if (oldest > ts) {
                    oldest = ts;
                    oldestKey = key;
                }
                // 432000000 ms is five days; removing through the keys iterator takes the key out
                // of root itself.
                if (ts < System.currentTimeMillis() - 432000000) {
                    keys.remove();
                    ok = true;
                }
            }
            if (!ok && oldestKey != null) {
                root.remove(oldestKey);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same policy as evictOldest for putEntry's object values, but it starts at 20 keys and reads
     * each timestamp as a string from the value's KEY_TIME field.
     */
    private static void evictExpired(JSONObject root) {
        try {
            if (root.length() < 20) return;
            String oldestKey = null;
            long oldest = Long.MAX_VALUE;
            boolean ok = false;
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject item = root.getJSONObject(key);
                String val = item.getString(StringDecoder._se_v1(KEY_TIME).intern());
                // A missing field or unparsable time throws and ends pruning early.
                long ts = Long.parseLong(val);
                if (oldest > ts) {
                    oldest = ts;
                    oldestKey = key;
                }
                if (ts < System.currentTimeMillis() - 432000000) {
                    keys.remove();
                    ok = true;
                }
            }
            if (!ok && oldestKey != null) {
                root.remove(oldestKey);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns null when nothing is stored, when the stored value equals KEY_EXTRA's empty case, or
     * when parsing fails.
     */
    private JSONObject loadJson() {
        try {
            String raw = (String) this.prefs.getParam(StringDecoder._se_v1(KEY_SEQ).intern(), KEY_EXTRA);
            if (!TextUtils.isEmpty(raw)) {
                return new JSONObject(raw);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private void saveRaw(String str) {
        try {
            this.prefs.saveParam(StringDecoder._se_v1(KEY_SEQ).intern(), str);
        } catch (Throwable ignored) {
        }
    }

    private JSONObject loadJsonCopy() {
        try {
            String raw = (String) this.prefs.getParam(StringDecoder._se_v1(KEY_SEQ).intern(), KEY_EXTRA);
            if (!TextUtils.isEmpty(raw)) {
                return new JSONObject(raw);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Unlike loadJson it returns the raw string and uses null as the default.
     */
    private String loadRaw() {
        try {
            return (String) this.prefs.getParam(StringDecoder._se_v1(KEY_SEQ).intern(), null);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Pruning acts only on the returned copy; the stored string is not rewritten. Entries without
     * the time field or with an old parsed value are left out, and null comes back when nothing is
     * stored or any entry fails to parse.
     */
    public final JSONObject getValidEntries() {
        synchronized (readLock) {
            try {
                String raw = (String) this.prefs.getParam(StringDecoder._se_v1(KEY_SEQ).intern(), KEY_EXTRA);
                if (!TextUtils.isEmpty(raw)) {
                    JSONObject json = new JSONObject(raw);
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject entry = json.getJSONObject(key);
                        if (!entry.has(StringDecoder._se_v1(KEY_TIME).intern()) ||
                                Long.parseLong(entry.getString(StringDecoder._se_v1(KEY_PARAM).intern()))
                                        < System.currentTimeMillis() - 432000000) {
                            keys.remove();
                        }
                    }
                    return json;
                }
            } catch (Throwable ignored) {
            }
            return null;
        }
    }

    /**
     * Pruning happens before the put, so the new key is never evicted by its own write; an empty
     * key or null prefs makes this a no-op.
     */
    public final void putEntry(String key, JSONObject value) {
        if (this.prefs != null && !TextUtils.isEmpty(key)) {
            synchronized (readLock) {
                try {
                    JSONObject json = loadJsonCopy();
                    if (json == null) {
                        json = new JSONObject();
                    }
                    // An empty object has nothing to prune, so eviction is skipped.
                    if (json.length() > 0) {
                        evictExpired(json);
                    }
                    json.put(key, value);
                    this.prefs.saveParam(StringDecoder._se_v1(KEY_SEQ).intern(), json.toString());
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Reads without taking a lock and logs the key only on a hit.
     */
    public final boolean hasEntry(String key) {
        if (this.prefs != null && !TextUtils.isEmpty(key)) {
            try {
                JSONObject json = loadJson();
                if (json != null && json.has(key)) {
                    Logger2.log(new StringBuilder(StringDecoder._se_v1(KEY_EXTRA).intern())
                            .append(key)
                            .append(StringDecoder._se_v1(KEY_TASK).intern())
                            .toString());
                    return true;
                }
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /**
     * Overwrites the stored value with KEY_EXTRA, the same default the readers use when nothing is
     * stored.
     */
    public final void touch() {
        synchronized (readLock) {
            try {
                if (this.prefs != null) {
                    this.prefs.saveParam(StringDecoder._se_v1(KEY_SEQ).intern(), KEY_EXTRA);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Same read-prune-put-save sequence as putEntry, but under writeLock, pruning with evictOldest
     * and storing the current time as the value.
     */
    public final void putTimestamp(String key) {
        if (this.prefs != null && !TextUtils.isEmpty(key)) {
            synchronized (writeLock) {
                try {
                    JSONObject json = loadJson();
                    if (json == null) {
                        json = new JSONObject();
                    }
                    if (json.length() > 0) {
                        evictOldest(json);
                    }
                    json.put(key, System.currentTimeMillis());
                    this.prefs.saveParam(StringDecoder._se_v1(KEY_SEQ).intern(), json.toString());
                } catch (Throwable ignored) {
                }
            }
        }
    }

    static {
        writeLock = new Object();
    }
}
