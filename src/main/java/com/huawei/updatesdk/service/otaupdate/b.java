package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.c;

/** Hears an update check's outcome: the update found, none (with the code), or a failed check (with the code). */
public interface b {
    void a(c update);

    void a(int code);

    void b(int code);
}
