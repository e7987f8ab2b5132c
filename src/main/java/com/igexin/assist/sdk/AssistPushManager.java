package com.igexin.assist.sdk;

import android.content.Context;

/**
 * Stand-in for the settings the push core hands on to a phone maker's push service (a device service,
 * not rebuilt here): with no maker's service on this device there is nothing to turn off or silence.
 */
public final class AssistPushManager {
    private static final AssistPushManager INSTANCE = new AssistPushManager();

    private AssistPushManager() {
    }

    public static AssistPushManager getInstance() {
        return INSTANCE;
    }

    public void turnOffPush(Context context) {
    }

    public void setSilentTime(Context context, int start, int end) {
    }
}
