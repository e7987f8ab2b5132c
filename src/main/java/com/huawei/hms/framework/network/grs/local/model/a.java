package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A GRS route config: the app's name, when the country list was read, and its services by name. */
public class a {
    private String appName;
    private long countryTime;
    private final Map<String, c> services = new ConcurrentHashMap<>(16);

    public void b(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void a(long time) {
        countryTime = time;
    }

    public void a(String name, c service) {
        services.put(name, service);
    }

    public c a(String name) {
        return services.get(name);
    }
}
