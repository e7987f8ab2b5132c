package com.vivo.push.util;

import android.content.Context;

/** The Context handed to the app's receiver: the app's own, whatever Context the SDK holds. */
public final class ContextDelegate {
    private ContextDelegate() {
    }

    public static Context getContext(Context context) {
        return context.getApplicationContext();
    }
}
