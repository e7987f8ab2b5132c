package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the HiAnalytics reporting service (an analytics service, not rebuilt here): reporting is
 * on, and each event is logged and kept in {@link #events} instead of being sent.
 */
public final class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();
    /** The events reported so far, with their type as the last field under "type". */
    public final List<LinkedHashMap<String, String>> events = new ArrayList<>();
    private final ExecutorService executor = ExecutorsUtils.newCachedThreadPool("hianalytics");

    private HianalyticsHelper() {
    }

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnableReportNoSeed(Context context) {
        return context != null;
    }

    public ExecutorService getReportExecutor() {
        return executor;
    }

    public synchronized void onEvent(LinkedHashMap<String, String> data, String type) {
        LinkedHashMap<String, String> event = new LinkedHashMap<>(data);
        event.put("type", type);
        Logger.i("HianalyticsHelper", "event", event);
        events.add(event);
    }
}
