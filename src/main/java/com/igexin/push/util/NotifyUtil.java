package com.igexin.push.util;

import android.app.NotificationManager;
import android.content.Context;

import com.igexin.push.core.GlobalState;

/** Acts on the notifications the push core showed. */
public final class NotifyUtil {
    private NotifyUtil() {
    }

    /** Clears the notification {@code id}, when asked to. */
    public static void apply(int id, boolean cancel) {
        if (!cancel || GlobalState.context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) GlobalState.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
