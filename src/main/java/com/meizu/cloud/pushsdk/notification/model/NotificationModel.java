package com.meizu.cloud.pushsdk.notification.model;

import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.json.JSONException;
import org.json.JSONObject;

/** The id and tag a message's notification is posted under, from its notification JSON. */
public class NotificationModel {
    private final int notifyId;
    private final String notifyTag;

    private NotificationModel(int notifyId, String notifyTag) {
        this.notifyId = notifyId;
        this.notifyTag = notifyTag;
    }

    /** Null when the message has no notification JSON with a notifyId. */
    public static NotificationModel from(MessageV3 message) {
        if (message == null || message.getNotificationMessage() == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(message.getNotificationMessage());
            if (!json.has("notifyId")) {
                return null;
            }
            return new NotificationModel(json.getInt("notifyId"), json.optString("notifyTag", null));
        } catch (JSONException e) {
            return null;
        }
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getNotifyTag() {
        return notifyTag;
    }
}
