/*
 * Posts the pure-picture style's notification, which looks the same as the base one.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

public class PurePictureNotification extends NotificationBase {
    public PurePictureNotification(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }
}
