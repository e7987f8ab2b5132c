package com.huawei.hms.framework.network.grs;

/** The app's GRS settings: the name of its route-config asset, when the app gives one. */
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

    public void setAppConfigName(String name) {
        appConfigName = name;
    }
}
