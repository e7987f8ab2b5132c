/*
 * A country group of the route config, holding its id, name, description and country codes.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashSet;
import java.util.Set;

/** A country group: its id, name, description and the country codes it holds. */
public class b {
    private String id;
    private String name;
    private String description;
    /**
     * Starts empty, so a group that was never filled reports no countries instead of null.
     */
    private Set<String> countries = new HashSet<>(16);

    public void b(String id) {
        this.id = id;
    }

    public String b() {
        return id;
    }

    public void c(String name) {
        this.name = name;
    }

    public void a(String description) {
        this.description = description;
    }

    public void a(Set<String> countries) {
        // Keeps the caller's Set object itself, so later changes to that set show up here.
        this.countries = countries;
    }

    public Set<String> a() {
        return countries;
    }
}
