/*
 * Reports the core's session events to the app as broadcasts limited to its own package. Each
 * public event method passes an event name and its string arguments to send, which packs them into
 * extras. postMessage drops the broadcast when no context is set. start sends online and marks the
 * session started; offline is sent only after that.
 */
package com.igexin.push.core;

import android.content.Intent;
import android.os.Bundle;

import com.igexin.base.framework.log.file.ServiceRegistry;

/** Tells the app what the push core did: each event goes out as a broadcast to the app's package. */
public final class SessionManager {
    /** The broadcast action: the app's package name and this suffix. */
    public static final String ACTION_SUFFIX = ".push.SESSION";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_ARGS = "args";
    private static final SessionManager INSTANCE = new SessionManager();
    /**
     * Nothing here clears this flag, so after one start every later disconnect reports offline.
     */
    private boolean started;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public static Intent getBroadcastIntent() {
        // Example: the package com.example.app gives the action com.example.app.push.SESSION.
        return new Intent(GlobalState.packageName + ACTION_SUFFIX).setPackage(GlobalState.packageName);
    }

    private void send(String event, String... args) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_EVENT, event);
        // The arguments go in as one string array in call order, nulls included, so the receiver
        // reads them by position.
        extras.putStringArray(EXTRA_ARGS, args);
        postMessage(extras);
    }

    public void postMessage(Bundle extras) {
        if (GlobalState.context != null) {
            GlobalState.context.sendBroadcast(getBroadcastIntent().putExtras(extras));
        }
    }

    public void init() {
        ServiceRegistry.getInstance().record("session init " + GlobalState.clientId);
    }

    public void start() {
        started = true;
        // The flag is set before the broadcast, so a disconnect reported after this call sends
        // offline even if no context let online go out.
        send("online", GlobalState.clientId);
    }

    public void onDisconnected() {
        if (started) {
            send("offline", GlobalState.clientId);
        }
    }

    public void onServiceStarted() {
        send("service", GlobalState.clientId);
    }

    public void dispatch(String key, String content, String channelId, String url) {
        send("dispatch", key, content, channelId, url);
    }

    public void notifySendFailed(String serial, String code) {
        send("sendFailed", serial, code);
    }

    public void notifyReliableSendFailed(String serial, String code) {
        send("reliableSendFailed", serial, code);
    }

    public void notifyReportFailed(String serial, String code) {
        send("reportFailed", serial, code);
    }

    public void recordTask(String taskId, String messageId, String token, Object extra) {
        // A null extra stays null; any other value is passed as its String.valueOf text.
        send("task", taskId, messageId, token, extra == null ? null : String.valueOf(extra));
    }

    public void onBindAlias(String alias, String serial) {
        send("bindAlias", alias, serial);
    }

    public void onUnbindAlias(String alias, String serial) {
        send("unbindAlias", alias, serial);
    }
}
