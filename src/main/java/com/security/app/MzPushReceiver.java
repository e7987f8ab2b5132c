/*
 * Receives Meizu push broadcasts and passes each Intent to PushHandlers.dispatch. Its
 * MessageHandler callbacks only log. SecurityApplication sets a separate instance of this class as
 * the Meizu client's message handler, so callbacks may reach an object other than the one the
 * system created for the broadcast.
 */
package com.security.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meizu.cloud.pushsdk.PushHandlers;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/**
 * The app's receiver of Meizu push Intents: each goes to the push handlers; the app logs what
 * they hand it and keeps the SDK's notification look.
 */
public class MzPushReceiver extends BroadcastReceiver implements MessageHandler {
    private static final String TAG = "MzPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive runs on the main thread, so this call should return promptly.
        PushHandlers.dispatch(context, intent);
    }

    @Override
    public void onMessageReceived(Context context, MzPushMessage message) {
        // Only the task id is logged, not the message content.
        Log.i(TAG, "received " + message.getTaskId());
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
        Log.i(TAG, "clicked " + message.getTaskId());
    }

    @Override
    public void onMessageArrived(Context context, MzPushMessage message) {
        Log.i(TAG, "arrived " + message.getTaskId());
    }

    @Override
    public void onPushId(Context context, String pushId) {
        // A null push id prints as the text null.
        Log.i(TAG, "push id " + pushId);
    }

    @Override
    public void onSwitchResult(Context context, boolean enabled) {
        Log.i(TAG, "push switch " + enabled);
    }

    @Override
    public void onMessage(Context context, String message) {
        Log.i(TAG, "message " + message);
    }

    @Override
    public void onMessageWithExtra(Context context, String message, String extra) {
        Log.i(TAG, "message " + message + " " + extra);
    }

    @Override
    public void onMessageIntent(Context context, Intent intent) {
        Log.i(TAG, "message intent " + intent);
    }

    @Override
    public void updateNotificationBuilder(PushNotificationBuilder builder) {
        // The builder is only read; leaving it unchanged keeps the SDK's own notification
        // settings.
        Log.i(TAG, "notification opens " + builder.getClickPackageName());
    }
}
