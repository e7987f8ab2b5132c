package com.huawei.hms.framework.network.grs.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Values a route query carries along (the body of a POST query among them). */
public class QueryOptions {
    private final Map<String, String> values = new ConcurrentHashMap<>(16);

    public String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }
}
