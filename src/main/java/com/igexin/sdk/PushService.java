/*
 * Creates the push core when the service is created. On each start it hands the intent to the
 * dispatcher; when the intent carries extras, it also passes them on as a command and as click
 * feedback. It then starts the core's tasks.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.push.core.GlobalState;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.action2.MessageDispatcher;
import com.igexin.push.core.feedback.PushIntentHandler;

/** The push service: builds the push core, hands it each start's intent, command and click feedback, and starts its tasks. */
public class PushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalState.serviceActive = true;
        PushCore.create(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MessageDispatcher.onIntentReceived(intent);
        MessageDispatcher.handleBooleanIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            MessageDispatcher.dispatchCommand(intent.getExtras());
            PushIntentHandler.handleFeedbackIntent(intent);
        }
        MessageDispatcher.startTasks();
        // START_STICKY has the system recreate a killed service and call this again with a null
        // intent, so only the extras branch may assume an intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
