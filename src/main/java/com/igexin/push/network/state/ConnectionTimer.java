package com.igexin.push.network.state;

/** When the connection's identity was last reset. */
public final class ConnectionTimer {
    private static final ConnectionTimer INSTANCE = new ConnectionTimer();
    public long lastResetTime;

    private ConnectionTimer() {
    }

    public static ConnectionTimer getInstance() {
        return INSTANCE;
    }
}
