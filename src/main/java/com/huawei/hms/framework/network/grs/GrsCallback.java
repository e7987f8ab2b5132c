package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.query.GrsResponse;

/** Hears how an asynchronous route query ended. */
public interface GrsCallback {
    void onResponse(GrsResponse response);

    void onFailure();
}
