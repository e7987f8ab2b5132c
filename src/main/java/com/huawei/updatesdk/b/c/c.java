package com.huawei.updatesdk.b.c;

import java.util.List;

/** The store the update SDK trusts: its package and the digests of the certificates it was signed with. */
public class c {
    private final String packageName;
    private final List<String> signatures;

    c(String packageName, List<String> signatures) {
        this.packageName = packageName;
        this.signatures = signatures;
    }

    public String a() {
        return packageName;
    }

    public List<String> g() {
        return signatures;
    }
}
