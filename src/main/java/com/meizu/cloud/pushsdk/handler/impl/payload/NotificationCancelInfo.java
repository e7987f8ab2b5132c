package com.meizu.cloud.pushsdk.handler.impl.payload;

/** A command to cancel one notification, with the ids its report carries. */
public class NotificationCancelInfo {
    private final String packageName;
    private final String notificationId;
    private final PushData pushData;

    public static class ReportInfo {
        private final String deviceId;
        private final String taskId;
        private final String seqId;

        ReportInfo(String deviceId, String taskId, String seqId) {
            this.deviceId = deviceId;
            this.taskId = taskId;
            this.seqId = seqId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getSeqId() {
            return seqId;
        }

        /** The cancel command carries no push time: now, in seconds. */
        public String getPushTimestamp() {
            return String.valueOf(System.currentTimeMillis() / 1000);
        }
    }

    public static class PushData {
        private final ReportInfo reportInfo;

        PushData(ReportInfo reportInfo) {
            this.reportInfo = reportInfo;
        }

        public ReportInfo getReportInfo() {
            return reportInfo;
        }
    }

    public NotificationCancelInfo(String sign, String packageName, String notificationId, String appId, String taskId) {
        this.packageName = packageName;
        this.notificationId = notificationId;
        this.pushData = new PushData(new ReportInfo(appId, taskId, sign));
    }

    public String getPackageName() {
        return packageName;
    }

    /** The id of the notification to cancel, 0 when the command's id is no number. */
    public int getNotificationId() {
        try {
            return Integer.parseInt(notificationId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public PushData getPushData() {
        return pushData;
    }
}
