package com.huawei.hms.framework.network.grs.query;

/** Hears each request task's response. */
public interface RequestCallback {
    void onResponse(GrsResponse response);
}
