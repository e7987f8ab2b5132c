package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A service of the route config: its name, the country codes it routes by, its country groups and its URLs by group. */
public class c {
    private String name;
    private String routeBy;
    private List<b> countryGroups;
    private final Map<String, d> servings = new ConcurrentHashMap<>(16);

    public void b(String name) {
        this.name = name;
    }

    /** The country codes ("ser_country>reg_country>...") the service is routed by. */
    public void c(String routeBy) {
        this.routeBy = routeBy;
    }

    public String b() {
        return routeBy;
    }

    public void a(List<b> groups) {
        countryGroups = groups;
    }

    public List<b> a() {
        return countryGroups;
    }

    public void a(String groupId, d serving) {
        servings.put(groupId, serving);
    }

    public d a(String groupId) {
        return groupId == null ? null : servings.get(groupId);
    }
}
