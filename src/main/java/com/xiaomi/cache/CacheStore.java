package com.xiaomi.cache;

import com.xiaomi.report.data.BaseRecord;

import java.util.HashMap;

/** Stat events aggregated per event and key, kept in numbered files until they are uploaded. */
public interface CacheStore {
    void uploadCachedFiles();

    void add(BaseRecord record);

    void setCache(HashMap<String, HashMap<String, BaseRecord>> cache);

    void flush();
}
