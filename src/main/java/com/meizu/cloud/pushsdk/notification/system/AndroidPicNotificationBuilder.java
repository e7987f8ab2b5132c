/*
 * Posts the Android-style picture notification, which adds nothing to the base look because it
 * overrides no styling step.
 */
package com.meizu.cloud.pushsdk.notification.system;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.NotificationBase;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

public class AndroidPicNotificationBuilder extends NotificationBase {
    public AndroidPicNotificationBuilder(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }
}
