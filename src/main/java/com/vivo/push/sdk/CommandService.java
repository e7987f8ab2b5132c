package com.vivo.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's push service endpoint: each Intent the push service starts it with goes to
 * {@link PushIntentHandler}, whose checks gate its hand-off to the app's receiver, which runs its command.
 */
public final class CommandService extends Service {
    public static final String ACTION = "com.vivo.push.sdk.COMMAND";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            PushIntentHandler.getInstance().sendIntent(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
