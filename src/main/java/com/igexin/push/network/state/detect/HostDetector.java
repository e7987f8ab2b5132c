package com.igexin.push.network.state.detect;

import com.igexin.push.xfr.ComponentRegistry;

/** Probes the push servers, when the server turned detection on, to rank them by connect time. */
public final class HostDetector {
    private static final HostDetector INSTANCE = new HostDetector();

    private HostDetector() {
    }

    public static HostDetector getInstance() {
        return INSTANCE;
    }

    public void start() {
        ComponentRegistry.getInstance().refresh();
    }
}
