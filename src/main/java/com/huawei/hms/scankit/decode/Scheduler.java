package com.huawei.hms.scankit.decode;

import android.content.Context;

/** Starts the analytics service's stand-in with the app's Context and marks a report channel set up. */
final class Scheduler {
    private static final Scheduler INSTANCE = new Scheduler();

    static Scheduler getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        Analytics.context = context;
    }

    void report(String tag) {
        Logger2.info("Scheduler", "report channels ready: " + tag);
    }
}
