package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.framework.support.task.bean.Response2;

/** The store's answer to an update check: the update found, if any. */
public class b extends Response2 {
    private c update;

    public c g() {
        return update;
    }
}
