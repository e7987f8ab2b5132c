/*
 * Reads the cached events of an app and region from a named store and groups them by their "type"
 * field, in array order. An empty cache gives an empty map. Unreadable JSON is logged, not thrown,
 * and the map keeps whatever was grouped before the fault.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The events cached for an app and region: a JSON array in the store named, read back by type. */
final class EventStore {
    private EventStore() {
    }

    static Map<String, List<ReportItem>> loadEvents(Context context, String store, String appId, String region) {
        Map<String, List<ReportItem>> byType = new HashMap<>();
        // The key joins the app id and region through ScanUtils.joinPair, so each pair has its own
        // cache entry.
        String cached = DataStore.get(context, store, ScanUtils.joinPair(appId, region), "");
        if (TextUtils.isEmpty(cached)) {
            return byType;
        }
        try {
            JSONArray events = new JSONArray(cached);
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                String type = event.optString("type", "");
                // An event with no type is grouped under the empty string. A missing time reads as
                // 0 and missing content as empty.
                byType.computeIfAbsent(type, key -> new java.util.ArrayList<>())
                        .add(new ReportItem(event.optLong("time"), type, event.optString("content", "")));
            }
        } catch (JSONException e) {
            Logger2.warn("EventStore", "unreadable events: " + e);
        }
        return byType;
    }
}
