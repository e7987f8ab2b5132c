package com.igexin.push.core;

import com.igexin.net.socket.client.TaskExecutor;
import com.igexin.push.core.action2.MessageDispatcher;

/** The login outcome on the connection: connected, refreshed, closed and reconnected. */
public final class ConnectionManager {
    private ConnectionManager() {
    }

    /** The server took the login: the connection manager may send. */
    public static void onConnected() {
        GlobalState.isConnected = true;
        PushCore.instance.get().connectionManager.tryReconnect();
    }

    /** Sends the app what waited for the connection. */
    public static void refresh() {
        MessageDispatcher.resendPendingMessages();
    }

    public static void close() {
        GlobalState.isConnected = false;
        GlobalState.loggedIn = false;
    }

    public static void reconnect() {
        TaskExecutor.getInstance().retryNow();
    }
}
