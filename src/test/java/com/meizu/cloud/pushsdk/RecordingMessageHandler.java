/*
 * Implements every MessageHandler callback by appending one "name:value" string to calls, so tests
 * compare the callbacks and their order with a plain list.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records each call the push handlers make on the app, as "name:value". */
public class RecordingMessageHandler implements MessageHandler {
    /**
     * A CopyOnWriteArrayList, because callbacks can arrive on executor threads while the test
     * thread reads the list; each iteration sees a snapshot.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    @Override
    public void onMessageReceived(Context context, MzPushMessage message) {
        calls.add("received:" + message.getTaskId());
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
        calls.add("clicked:" + message.getTaskId());
    }

    @Override
    public void onMessageArrived(Context context, MzPushMessage message) {
        calls.add("arrived:" + message.getTaskId());
    }

    @Override
    public void onPushId(Context context, String pushId) {
        calls.add("pushId:" + pushId);
    }

    @Override
    public void onSwitchResult(Context context, boolean enabled) {
        calls.add("switch:" + enabled);
    }

    @Override
    public void onMessage(Context context, String message) {
        calls.add("message:" + message);
    }

    @Override
    public void onMessageWithExtra(Context context, String message, String extra) {
        // Only the message is recorded and the extra is dropped, so two calls that differ only in
        // their extra record the same string.
        calls.add("extra:" + message);
    }

    @Override
    public void onMessageIntent(Context context, Intent intent) {
        calls.add("intent:" + intent.getAction());
    }

    @Override
    public void updateNotificationBuilder(PushNotificationBuilder builder) {
        // Records the click package name of the builder passed in; a notification test expects
        // this app's package.
        calls.add("builder:" + builder.getClickPackageName());
    }
}
