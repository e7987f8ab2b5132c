package com.huawei.hms.framework.network.grs;

/** The app's GRS settings: the name of its route-config asset; none is given here, so the default name is read. */
public final class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();
    private volatile String appConfigName;

    private GrsApp() {
    }

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getAppConfigName() {
        return appConfigName;
    }
}
