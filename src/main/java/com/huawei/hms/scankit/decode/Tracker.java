package com.huawei.hms.scankit.decode;

import android.content.Context;

/** The analytics service's tracker: it needs the app's Context before events are kept. */
final class Tracker {
    private static final Tracker INSTANCE = new Tracker();
    private volatile Context context;

    static Tracker getInstance() {
        return INSTANCE;
    }

    void init(Context appContext) {
        context = appContext;
    }
}
