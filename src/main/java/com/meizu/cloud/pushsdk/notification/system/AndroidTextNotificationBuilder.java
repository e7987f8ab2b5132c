package com.meizu.cloud.pushsdk.notification.system;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.flyme.TextNotificationBuilder;

/** The Android style's expandable text: the same look as the Flyme one. */
public class AndroidTextNotificationBuilder extends TextNotificationBuilder {
    public AndroidTextNotificationBuilder(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }
}
