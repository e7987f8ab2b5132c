package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Handles messages on the main thread once {@link #init} has given it the app's Context. */
public abstract class MessageHandler {
    protected Context context;
    private Handler handler;

    public final void init(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(Looper.getMainLooper(), message -> {
            handleMessage(message);
            return true;
        });
    }

    public final void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    public abstract void handleMessage(Message message);
}
