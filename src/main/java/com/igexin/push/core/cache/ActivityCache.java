/*
 * Holds a process-wide map from id to CacheEntry and starts PushActivity with an entry's id as an
 * intent extra. getEntry and removeEntry find and drop entries by that same id.
 */
package com.igexin.push.core.cache;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.GlobalState;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class ActivityCache {
    private static ActivityCache instance;
    private Map<Long, CacheEntry> entries = new HashMap<>();

    private ActivityCache() {
    }

    /**
     * The single instance is created on the first call.
     */
    public static ActivityCache getInstance() {
        if (instance == null) {
            instance = new ActivityCache();
        }
        return instance;
    }

    /**
     * Stores the entry before starting the activity, so a lookup by its id finds it once the
     * activity runs.
     */
    private void launchActivity(CacheEntry entry) {
        if (entry != null) {
            if (entry != null) {
                this.entries.put(entry.getId(), entry);
            }
            Intent intent = new Intent(GlobalState.appContext, PushActivity.class);
            Long l = entry.getId();
            intent.putExtra(StringDecoder._se_v1("").intern(), l);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
            // activity from a non-activity context such as the application context.
            intent.setFlags(268435456);
            GlobalState.appContext.startActivity(intent);
        }
    }

    private void discardEntry(CacheEntry entry) {
        if (entry != null) {
            removeEntry(entry);
        }
    }

    /**
     * An entry whose id is already present replaces the earlier one.
     */
    private void addEntry(CacheEntry entry) {
        if (entry != null) {
            this.entries.put(entry.getId(), entry);
        }
    }

    public final CacheEntry getEntry(Long id) {
        return this.entries.get(id);
    }

    public final void removeEntry(CacheEntry entry) {
        if (entry != null) {
            this.entries.remove(entry.getId());
        }
    }
}
