package com.huawei.hms.scankit.decode;

/** Sends a scan session's report to the analytics service's stand-in. */
final class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    static ReportManager getInstance() {
        return INSTANCE;
    }

    void report(String eventId, ScanInfoMap fields) {
        Analytics.record(eventId, fields);
    }
}
