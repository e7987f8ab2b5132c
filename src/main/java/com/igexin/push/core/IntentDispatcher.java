/*
 * Rebroadcasts a copy of an intent limited to the app's own package. The intent is dropped without
 * notice while no context is set.
 */
package com.igexin.push.core;

import android.content.Intent;

/** Sends an intent on to the app's package. */
public final class IntentDispatcher {
    private static final IntentDispatcher INSTANCE = new IntentDispatcher();

    public static IntentDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Intent intent) {
        if (GlobalState.context != null) {
            GlobalState.context.sendBroadcast(new Intent(intent).setPackage(GlobalState.context.getPackageName()));
        }
    }
}
