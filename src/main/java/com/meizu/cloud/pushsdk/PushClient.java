/*
 * Keeps one client for the process, tied to an application Context. The client holds the
 * notification sender and the retry queue built with that context. It also holds the app's message
 * handler, which stays null until it is set.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.notification.sender.NotificationSender;
import com.meizu.cloud.pushsdk.handler.retry.PendingIntentRetryer;

/** The app's push state: its receiver of messages, the notification sender and the retry queue. */
public final class PushClient {
    private static PushClient instance;

    private final Context context;
    private final NotificationSender notificationSender;
    private final PendingIntentRetryer pendingIntentRetryer;
    /**
     * Not final. PushHandlers reads it on each dispatch, so a handler set later applies from the
     * next Intent on.
     */
    private MessageHandler messageHandler;

    private PushClient(Context context) {
        this.context = context;
        notificationSender = new NotificationSender(context);
        pendingIntentRetryer = new PendingIntentRetryer(context);
    }

    /** The client of the app that the Context belongs to. */
    public static synchronized PushClient getInstance(Context context) {
        // The contexts are compared by reference. A call with a different application context
        // replaces the client, building a new sender and retryer and dropping the message handler,
        // which must then be set again.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushClient(context.getApplicationContext());
        }
        return instance;
    }

    public NotificationSender getNotificationSender() {
        return notificationSender;
    }

    public PendingIntentRetryer getPendingIntentRetryer() {
        return pendingIntentRetryer;
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }
}
