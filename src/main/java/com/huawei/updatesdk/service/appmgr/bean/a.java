package com.huawei.updatesdk.service.appmgr.bean;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.support.task.bean.Request2;

/** The store's update check for a package (or for the store itself, without one). */
public class a extends Request2 {
    /** Named as BeanFactory names the answer beans. */
    public static final String METHOD = StringDecoder._se_v1("").intern();
    private final String packageName;

    public a(String packageName) {
        this.method = METHOD;
        this.packageName = packageName;
    }
}
