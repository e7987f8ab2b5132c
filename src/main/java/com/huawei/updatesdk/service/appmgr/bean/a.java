package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.framework.support.task.bean.Request2;

/** The store's update check for a package (or for the store itself, without one). */
public class a extends Request2 {
    public static final String METHOD = "appmgr.updateCheck";
    private final String packageName;

    public a(String packageName) {
        this.method = METHOD;
        this.packageName = packageName;
    }
}
