package com.huawei.hms.scankit.decode;

import java.util.LinkedHashMap;

/** Hands the API-call statistics to the analytics service's stand-in (event type and source with the fields). */
final class StatsReporter2 {
    private StatsReporter2() {
    }

    static void report(int type, String source, LinkedHashMap<String, String> fields) {
        Analytics.record(type + "/" + source, fields);
    }

    static void flush() {
        Logger2.info("StatsReporter2", "flushed " + Analytics.events.size() + " events");
    }
}
