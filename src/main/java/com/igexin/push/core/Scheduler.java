package com.igexin.push.core;

/** The connection's life events (a network check leaves the state to the caller's own check): heartbeats, service stop and a closed socket. */
public final class Scheduler {
    public enum EventType { NETWORK_CHECK, SERVICE_STOP, HEARTBEAT, CLOSED }

    private static final Scheduler INSTANCE = new Scheduler();
    public volatile long lastHeartbeat;

    public static Scheduler getInstance() {
        return INSTANCE;
    }

    public void onEvent(EventType type) {
        switch (type) {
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

    public void post(EventType type) {
        onEvent(type);
    }
}
