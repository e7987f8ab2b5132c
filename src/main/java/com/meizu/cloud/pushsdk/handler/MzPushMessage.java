package com.meizu.cloud.pushsdk.handler;

/** A push message as the app sees it. */
public class MzPushMessage {
    private String taskId;
    private String selfDefineContentString;

    public static MzPushMessage fromMessageV3(MessageV3 messageV3) {
        MzPushMessage message = new MzPushMessage();
        message.taskId = messageV3.getTaskId();
        message.selfDefineContentString = messageV3.getSelfDefineContent();
        return message;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
