/*
 * Posts the Flyme expandable-text notification, whose only change is a big-text style so that long
 * content shows in full when expanded.
 */
package com.meizu.cloud.pushsdk.notification.flyme;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationBase;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

public class TextNotificationBuilder extends NotificationBase {
    public TextNotificationBuilder(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    protected void applyStyle(Notification.Builder builder, MessageV3 message) {
        // The expanded view repeats the content text that the base class already set as the
        // collapsed line.
        builder.setStyle(new Notification.BigTextStyle().bigText(message.getContent()));
    }
}
