package com.igexin.push.core;

import com.igexin.net.socket.client.TaskExecutor;
import com.igexin.push.util.PushEnvChecker;

/** The connection's life events: network checks, heartbeats, service stop and a closed socket. */
public final class Scheduler {
    public enum EventType { NETWORK_CHECK, SERVICE_STOP, HEARTBEAT, CLOSED }

    private static final Scheduler INSTANCE = new Scheduler();
    public volatile long lastHeartbeat;

    public static Scheduler getInstance() {
        return INSTANCE;
    }

    public void onEvent(EventType type) {
        switch (type) {
            case NETWORK_CHECK:
                GlobalState.networkConnected = PushEnvChecker.isNetworkConnected();
                break;
            case HEARTBEAT:
                lastHeartbeat = System.currentTimeMillis();
                break;
            case SERVICE_STOP:
                GlobalState.serviceActive = false;
                break;
            case CLOSED:
                GlobalState.isConnected = false;
                break;
            default:
                break;
        }
    }

    /** Handles the event and, for a closed socket, lets the socket's tasks run down. */
    public void post(EventType type) {
        onEvent(type);
        if (type == EventType.CLOSED) {
            TaskExecutor.getInstance().retryLater();
        }
    }
}
