/*
 * Keeps event fields as text in the order they were first put.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/** Event fields in the order they are put, as text. */
public class LinkedHashMapPack {
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    /**
     * Stores the number as decimal text, so put("code", 10000003) stores "10000003".
     */
    public LinkedHashMapPack put(String key, long value) {
        map.put(key, String.valueOf(value));
        return this;
    }

    public LinkedHashMapPack put(String key, String value) {
        map.put(key, value);
        return this;
    }

    /**
     * The live map is returned, and HianalyticsBaseData reads and fills it through this method.
     */
    public LinkedHashMap<String, String> getAll() {
        return map;
    }
}
