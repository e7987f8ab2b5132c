package com.huawei.hms.scankit.decode;

import android.content.Context;

/** The scan kit's hold on the app: its Context (as DeviceIdManager was given it), the device id, the stored value. */
final class AppContext {
    private static volatile String deviceId;

    private AppContext() {
    }

    static Context get() {
        return DeviceIdManager.getInstance().context;
    }

    static Context getContext() {
        return get();
    }

    static String getDeviceId() {
        return deviceId;
    }

    static void setDeviceId(String id) {
        deviceId = id;
    }

    /** What a request's signature starts with: the app's package. */
    static String getSignPrefix() {
        return get().getPackageName();
    }

    static String getStoredValue() {
        return Registry.getInstance().getConfigStore().getStoredValue();
    }
}
