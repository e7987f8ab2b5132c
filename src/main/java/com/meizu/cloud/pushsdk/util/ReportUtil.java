/*
 * Builds a report broadcast holding an event name and the message's device, task, sequence and
 * timestamp values, and sends it with ACTION_REPORT to one package. report is the single path:
 * each public method only fixes the event name. A positive delay moves the send onto
 * ExecutorProvider's scheduled pool.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.support.concurrent.executor.ExecutorProvider;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Reports a message's events to the package that uploads its statistics, as broadcasts. */
public final class ReportUtil {
    public static final String ACTION_REPORT = "com.meizu.cloud.pushsdk.action.REPORT";
    /**
     * Every report shares ACTION_REPORT, so this extra is the only thing that sets one event apart
     * from another.
     */
    public static final String EXTRA_EVENT = "event";

    private ReportUtil() {
    }

    static void report(final Context context, String event, final String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        // A null argument, such as the seqId and pushTimestamp that reportTimeDisplay passes, is
        // still stored under its key as null.
        final Intent intent = new Intent().putExtra(EXTRA_EVENT, event).putExtra("deviceId", deviceId)
                .putExtra("taskId", taskId).putExtra("seqId", seqId).putExtra("pushTimestamp", pushTimestamp);
        // The lambda captures the built intent and context, so a delayed send uses this same
        // intent object when it runs.
        Runnable send = () -> MzSystemUtils.sendMessageFromBroadcast(context, intent, ACTION_REPORT, packageName);
        // A zero or negative delay sends at once on the caller's thread. The cast works because
        // ExecutorProvider returns its ScheduledExecutorService.
        if (delayMillis > 0) {
            ((ScheduledExecutorService) ExecutorProvider.getExecutor()).schedule(send, delayMillis, TimeUnit.MILLISECONDS);
        } else {
            send.run();
        }
    }

    public static void reportDisplay(Context context, String packageName, String deviceId, String taskId, String seqId,
            String pushTimestamp, long delayMillis) {
        report(context, "display", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportClick(Context context, String packageName, String deviceId, String taskId, String seqId,
            String pushTimestamp, long delayMillis) {
        report(context, "click", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportReceive(Context context, String packageName, String deviceId, String taskId, String seqId,
            String pushTimestamp) {
        report(context, "receive", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportAdInstalled(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp) {
        report(context, "adInstalled", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportTimeDisplay(Context context, String packageName, int code, String taskId, String deviceId) {
        // The code is appended to the event name, so code 2 gives timeDisplay2. This method takes
        // taskId before deviceId, the reverse of report's order.
        report(context, "timeDisplay" + code, packageName, deviceId, taskId, null, null, 0);
    }
}
