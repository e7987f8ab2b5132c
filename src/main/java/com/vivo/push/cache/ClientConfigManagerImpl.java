package com.vivo.push.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.push.PushClient;
import com.vivo.push.util.PushConfig;

/** Whether push and debugging are on, from the push settings. */
public final class ClientConfigManagerImpl {
    public static final String KEY_ENABLE_PUSH = "enable_push";

    private final Context context;

    private ClientConfigManagerImpl(Context context) {
        this.context = context;
    }

    public static ClientConfigManagerImpl getInstance(Context context) {
        return new ClientConfigManagerImpl(context);
    }

    private SharedPreferences settings() {
        return PushConfig.getInstance(context).getSettings();
    }

    public boolean isEnablePush() {
        return settings().getBoolean(KEY_ENABLE_PUSH, true);
    }

    public boolean isDebug() {
        return settings().getBoolean(PushClient.KEY_DEBUG, false);
    }

    /** Takes a debug switch from the push service: on when it is above 0. */
    public boolean isDebug(int flag) {
        settings().edit().putBoolean(PushClient.KEY_DEBUG, flag > 0).apply();
        return flag > 0;
    }

    public void clearPush() {
        PushConfig.getInstance(context).reset();
    }
}
