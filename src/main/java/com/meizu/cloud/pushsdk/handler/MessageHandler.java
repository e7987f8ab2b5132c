/*
 * Declares the callbacks the push handlers call on the app: messages, clicks, arrivals, the push
 * id, the switch state, raw message texts with or without extra, and whole Intents. It also has a
 * hook to adjust the notification builder.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** The app's receiver of what the push handlers deliver. */
public interface MessageHandler {
    void onMessageReceived(Context context, MzPushMessage message);

    void onNotificationClicked(Context context, MzPushMessage message);

    void onMessageArrived(Context context, MzPushMessage message);

    void onPushId(Context context, String pushId);

    void onSwitchResult(Context context, boolean enabled);

    void onMessage(Context context, String message);

    void onMessageWithExtra(Context context, String message, String extra);

    void onMessageIntent(Context context, Intent intent);

    void updateNotificationBuilder(PushNotificationBuilder builder);
}
