/*
 * Names one event per push outcome and forwards each to ReportUtil.report, which builds and sends
 * the broadcast. The received and cancelled reports go at once; the four status reports take a
 * delay.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

/** The action handlers' reports, sent as {@link ReportUtil} sends its own. */
public final class PushReportUtils {
    private PushReportUtils() {
    }

    public static void reportMessageReceived(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp) {
        // A delay of 0 makes report send on the calling thread, before this method returns.
        ReportUtil.report(context, "received", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportNotificationCancelled(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp) {
        ReportUtil.report(context, "cancelled", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    /**
     * Only the event name (status-2, status-1, status0 or status1) tells these four apart.
     */
    public static void reportStatusMinusTwo(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        // A delayMillis above 0 schedules the send on ExecutorProvider's shared pool, so 3000
        // sends about three seconds later.
        ReportUtil.report(context, "status-2", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportStatusMinusOne(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        ReportUtil.report(context, "status-1", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportStatusZero(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        ReportUtil.report(context, "status0", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportStatusOne(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        ReportUtil.report(context, "status1", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }
}
