/*
 * Carries one feedback command's task id, action id, result, time and action, each set once by the
 * constructor. It is Serializable, so it can be put in a Bundle.
 */
package com.igexin.sdk.message;

import java.io.Serializable;

/** The result of a feedback command, handed to the app. */
public final class FeedbackCmdMessage implements Serializable {
    public final String taskId;
    public final String actionId;
    public final String result;
    public final long timestamp;
    public final int action;

    public FeedbackCmdMessage(String taskId, String actionId, String result, long timestamp, int action) {
        this.taskId = taskId;
        this.actionId = actionId;
        this.result = result;
        this.timestamp = timestamp;
        this.action = action;
    }
}
