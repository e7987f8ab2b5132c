package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;

/** A clicked notification's message as the click Intent carries it: its task id and JSON body. */
public class MPushMessage implements Serializable {
    private final String taskId;
    private final String body;

    public MPushMessage(String taskId, String body) {
        this.taskId = taskId;
        this.body = body;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getBody() {
        return body;
    }
}
