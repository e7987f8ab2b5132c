/*
 * Posts a message's notification with the base look alone, since it changes no styling step.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

public class DefaultNotification extends NotificationBase {
    public DefaultNotification(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }
}
