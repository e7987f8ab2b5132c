package com.huawei.hms.scankit.decode;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the HiAnalytics reporting service the scan kit's statistics go to (an analytics service,
 * not rebuilt here): it keeps the report channels it was set up with and the events it was given.
 */
final class Analytics {
    static final List<Router> reports = new ArrayList<>();
    static final List<LinkedHashMap<String, String>> events = new ArrayList<>();
    static volatile Context context;

    private Analytics() {
    }

    static synchronized void record(String eventId, LinkedHashMap<String, String> fields) {
        LinkedHashMap<String, String> event = new LinkedHashMap<>(fields);
        event.put("eventId", eventId);
        events.add(event);
        Logger2.info("Analytics", "event " + event);
    }
}
