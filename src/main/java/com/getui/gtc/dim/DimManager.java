/*
 * Serves device dimension values from three tiers in turn: a RAM map, the persistent store table,
 * and then the provider registered for the key. A tier's value is used only while it is younger
 * than the request's age limit for that tier. A value read fresh from a provider is written back
 * to both caches. Cloud settings live in a separate in-memory map keyed by group and key.
 */
package com.getui.gtc.dim;

import com.getui.gtc.dim.cache.CachedValue;
import com.getui.gtc.dim.store.StoreDb;
import com.getui.gtc.dim.store.StoreTable;
import com.getui.gtc.dim.util.Log2;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device dimensions: each read from the system by its registered provider, kept in RAM and in
 * the encrypted store table, and served from there while fresh; plus the cloud settings by group.
 */
public final class DimManager {
    private static final DimManager INSTANCE = new DimManager();

    private final Map<String, Callable<Object>> providers = new ConcurrentHashMap<>();
    private final Map<String, CachedValue> ram = new ConcurrentHashMap<>();
    private final Map<String, String> settings = new ConcurrentHashMap<>();
    private StoreTable table;

    public static DimManager getInstance() {
        return INSTANCE;
    }

    public void register(String key, Callable<Object> provider) {
        providers.put(key, provider);
    }

    /**
     * The table is built on first use under this lock, so concurrent first calls share one table,
     * which is added to a new StoreDb.
     */
    private synchronized StoreTable table() {
        if (table == null) {
            StoreDb db = new StoreDb();
            table = new StoreTable();
            db.addTable(table);
        }
        return table;
    }

    public Object get(String key) {
        return get(new DimRequest.Builder().key(key).build());
    }

    public Object get(DimRequest request) {
        long now = System.currentTimeMillis();
        CachedValue cached = ram.get(request.key);
        // Example: a value read at 1000 and asked for at 3601000 under the default one-hour limit
        // is 3600000 old, which is not below the limit, so the store is tried next.
        if (cached != null && now - cached.time < request.ramCacheValidTime) {
            return cached.value;
        }
        CachedValue stored = table().readEntry(request.key);
        if (stored != null && now - stored.time < request.storageCacheValidTime) {
            // A fresh stored value keeps its original read time when copied into RAM, so it stays
            // valid in RAM only while that time is within the RAM limit.
            ram.put(request.key, stored);
            return stored.value;
        }
        Callable<Object> provider = providers.get(request.key);
        // With CACHE_ONLY, or with no registered provider, the system is never read and only the
        // fallback below remains.
        if (provider != null && request.allowSysCall == AllowSysCall.ALL_ALLOW) {
            try {
                Object value = provider.call();
                // A provider that returns null or throws caches nothing, and the call falls
                // through to the fallback.
                if (value != null) {
                    ram.put(request.key, new CachedValue(value, now));
                    table().writeEntry(request.key, value);
                    return value;
                }
            } catch (Exception e) {
                Log2.warn(e);
            }
        }
        if (!request.useExpiredCacheForReserve) {
            return null;
        }
        // An expired RAM value wins over an expired stored one; both come from the checks above.
        return cached != null ? cached.value : stored != null ? stored.value : null;
    }

    /** Stores a cloud setting of a group. */
    public void set(String group, String key, String value) {
        // Group and key are joined with '/', so group "a/b" with key "c" and group "a" with key
        // "b/c" share one entry.
        settings.put(group + '/' + key, value);
    }

    public String getSetting(String group, String key) {
        return settings.get(group + '/' + key);
    }
}
