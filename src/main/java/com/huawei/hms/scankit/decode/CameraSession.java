package com.huawei.hms.scankit.decode;

import android.os.Handler;

/** Where the camera's frame events go: the decode thread's handler, or none. */
public final class CameraSession {
    public volatile Handler handler;

    public CameraSession(Handler handler) {
        this.handler = handler;
    }
}
