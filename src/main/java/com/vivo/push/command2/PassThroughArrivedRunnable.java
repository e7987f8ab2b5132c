/*
 * Hands a pass-through message to the app's callback, wrapped as a Runnable so the task can
 * schedule the delivery elsewhere.
 */
package com.vivo.push.command2;

import com.vivo.push.model.UnvarnishedMessage;

/** Hands a pass-through message to the app. */
final class PassThroughArrivedRunnable implements Runnable {
    private final PassThroughTask task;
    private final UnvarnishedMessage message;

    PassThroughArrivedRunnable(PassThroughTask task, UnvarnishedMessage message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        // Reads the task's callback and context at run time.
        task.callback.onTransmissionMessage(task.context, message);
    }
}
