package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashMap;
import java.util.Map;

/** The URLs of one country group of a service, by key. */
public class d {
    private String groupId;
    private Map<String, String> addresses = new HashMap<>(16);

    public void a(String groupId) {
        this.groupId = groupId;
    }

    public String b() {
        return groupId;
    }

    public void a(HashMap<String, String> addresses) {
        this.addresses = addresses;
    }

    public Map<String, String> a() {
        return addresses;
    }
}
