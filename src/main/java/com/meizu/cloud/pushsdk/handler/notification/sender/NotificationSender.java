package com.meizu.cloud.pushsdk.handler.notification.sender;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.util.NotificationHelper;

/** Keeps the ids of the notifications sent for other packages, under the app's own tag. */
public class NotificationSender {
    private final Context context;

    public NotificationSender(Context context) {
        this.context = context;
    }

    public void send(int notifyId) {
        NotificationHelper.recordNotification(context, context.getPackageName(), notifyId);
    }

    public void cancel(int notifyId) {
        NotificationHelper.forgetNotificationId(context, context.getPackageName(), notifyId);
    }
}
