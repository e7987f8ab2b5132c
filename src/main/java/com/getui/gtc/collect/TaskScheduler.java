package com.getui.gtc.collect;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.ScheduleQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskScheduler {
    private static List<PeriodicTask> tasks = new ArrayList<>();

    private static AtomicBoolean started = new AtomicBoolean(false);

    static {
        tasks.add(new UsageReportTask());
        tasks.add(new DeviceInfoTask());
    }

    public static String sanitize(final String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        final String replace = StringDecoder._se_v1("").intern();
        String sanitized = content;
        if (content.contains(replace)) {
            sanitized = sanitized.replace(replace, StringDecoder._se_v1("").intern());
        }
        return sanitized;
    }

    public static void start() {
        if (started.getAndSet(true)) {
            return;
        }
        for (final PeriodicTask task : tasks) {
            ScheduleQueue.getInstance().addSchedule(task, 10 * 1000L);
        }
    }
}
