package com.igexin.assist.sdk;

/**
 * Stand-in for the route through a phone maker's push service (a device service, not rebuilt here):
 * no maker's service is on this device, so there is no push manager and the route is unavailable.
 */
public final class AssistManager {
    private static final AssistManager INSTANCE = new AssistManager();
    public final PushManager pushManager = null;

    private AssistManager() {
    }

    public static AssistManager getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return pushManager != null && pushManager.isSupport();
    }

    /** A maker's push service. */
    public interface PushManager {
        boolean isSupport();

        String getBrandCode();
    }
}
