/*
 * Delivers a notification click to the app's callback. It is a separate Runnable so the handler
 * can pass the call to another thread.
 */
package com.vivo.push.command2;

import com.vivo.push.model.UPSNotificationMessage;

/** Tells the app that its notification was clicked. */
final class NotifyReportTask implements Runnable {
    private final ClickSkipHandler handler;
    private final UPSNotificationMessage message;

    NotifyReportTask(ClickSkipHandler handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        // The handler's callback and context are read when the task runs, not when it is built.
        handler.callback.onNotificationMessageClicked(handler.context, message);
    }
}
