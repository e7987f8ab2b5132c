/*
 * Collects one analytics event's fields in a single ordered map shared with LinkedHashMapPack.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/** One analytics event's fields. */
public class HianalyticsBaseData extends LinkedHashMapPack {
    /**
     * A later value replaces an earlier one under the same key, but that key keeps its first
     * position in the order.
     */
    public HianalyticsBaseData put(LinkedHashMap<String, String> fields) {
        getAll().putAll(fields);
        return this;
    }

    /**
     * This is the live map, not a copy, so changes made through it change the event.
     */
    public LinkedHashMap<String, String> get() {
        return getAll();
    }
}
