package com.igexin.net.socket.client;

/**
 * The connection's events. The socket's tasks post (value - 1) as a message to the core's handler;
 * RESET and RECONNECT are the events the connection manager turns into its login and logout tasks.
 */
public final class SwitchType {
    public static final int WAKE_UP = 1;
    public static final int CONNECTED = 2;
    public static final int CONNECT_TIMEOUT = 3;
    public static final int RECONNECT = 4;
    public static final int RESET = 5;
    public static final int RESTART = 6;
    public static final int TASK_FINISHED = 7;
    public static final int loginSuccessId = RESET;
    public static final int logoutSuccessId = RECONNECT;

    private SwitchType() {
    }
}
