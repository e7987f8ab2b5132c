package com.huawei.hms.framework.network.grs.util;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The route server's "retry after" answers, by request key: while one runs, the key is not queried again. */
public final class RecordCache {
    private static final Map<String, CacheRecord> RECORDS = new ConcurrentHashMap<>(16);

    private RecordCache() {
    }

    public static void put(String key, CacheRecord record) {
        RECORDS.put(key, record);
    }

    public static CacheRecord getRecord(String key) {
        return RECORDS.get(key);
    }

    public static final class CacheRecord {
        private final long retryAfter;
        private final long elapsed;

        /** A wait of {@code retryAfter} milliseconds from {@code elapsed} (SystemClock.elapsedRealtime). */
        public CacheRecord(long retryAfter, long elapsed) {
            this.retryAfter = retryAfter;
            this.elapsed = elapsed;
        }

        public boolean shouldSkip() {
            return SystemClock.elapsedRealtime() - elapsed < retryAfter;
        }
    }
}
