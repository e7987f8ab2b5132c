/*
 * Posts the video layout's notification, which adds nothing to the base look because it overrides
 * no styling step.
 */
package com.meizu.cloud.pushsdk.notification.system;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.NotificationBase;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

public class VideoNotificationBuilder extends NotificationBase {
    public VideoNotificationBuilder(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }
}
