/*
 * Posts the Flyme standard layout's notification, which adds nothing to the base look because it
 * overrides no styling step.
 */
package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.NotificationBase;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

public class StandardNotificationBuilder extends NotificationBase {
    public StandardNotificationBuilder(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }
}
