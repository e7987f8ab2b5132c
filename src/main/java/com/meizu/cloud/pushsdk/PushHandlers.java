/*
 * Each push Intent gets a new set of handlers, tried in a fixed order; the first whose
 * handleIntent returns true ends the search. Every handler shares the context and the app's
 * message handler taken from PushClient, which may be null if none was set. The result is the
 * processor type of the handler that took the Intent.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.action.MessageReceiveHandler;
import com.meizu.cloud.pushsdk.handler.action.NotificationCancelHandler;
import com.meizu.cloud.pushsdk.handler.action.StatusReportHandler;
import com.meizu.cloud.pushsdk.handler.notification.MessageClickHandler;
import com.meizu.cloud.pushsdk.handler.notification.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.notification.PushIdHandler;
import com.meizu.cloud.pushsdk.handler.notification.SwitchHandler;
import com.meizu.cloud.pushsdk.handler.notification.ThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.retry.ReportMessageHandler;
import com.meizu.cloud.pushsdk.handler.retry.SimpleNotificationMessageHandler;

/** The push handlers, by processor type; a push Intent goes to the first that handles it. */
public final class PushHandlers {
    private PushHandlers() {
    }

    public static IntentHandler[] create(Context context, MessageHandler handler) {
        // The list order is the priority. If two handlers could take the same Intent, the one
        // listed first wins, so moving an entry changes which handler gets it.
        return new IntentHandler[] {
                new MessageClickHandler(context, handler),
                new NotificationMessageHandler(context, handler),
                new ThroughMessageHandler(context, handler),
                new PushIdHandler(context, handler),
                new SwitchHandler(context, handler),
                new MessageReceiveHandler(context, handler),
                new SimpleNotificationMessageHandler(context, handler),
                new StatusReportHandler(context, handler),
                new NotificationCancelHandler(context, handler),
                new ReportMessageHandler(context, handler)};
    }

    /** The type of the handler that took the Intent, 0 when none did. */
    public static int dispatch(Context context, Intent intent) {
        // New handler objects are built for every Intent, so a message handler set on PushClient
        // since the last dispatch is picked up here.
        for (IntentHandler handler : create(context, PushClient.getInstance(context).getMessageHandler())) {
            try {
                if (handler.handleIntent(intent)) {
                    return handler.getProcessorType();
                }
            } catch (RuntimeException e) {
                DebugLogger.e("PushHandlers", "handler " + handler.getProcessorType() + " failed", e);
            }
        }
        // Also reached when every handler threw or declined.
        return 0;
    }
}
