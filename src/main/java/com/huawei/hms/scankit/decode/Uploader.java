package com.huawei.hms.scankit.decode;

/** Registers a report and its channels with the analytics service's stand-in. */
enum Uploader {
    INSTANCE;

    void upload(Router report) {
        synchronized (Analytics.class) {
            Analytics.reports.add(report);
        }
    }
}
