/*
 * Reports the running device's Android API level from Build.VERSION.SDK_INT, for example 29 on
 * Android 10, through a stateless singleton.
 */
package com.huawei.updatesdk.support.platform;

import android.os.Build;

/** The device's Android API level. */
public final class ApiLevelManager {
    private static final ApiLevelManager INSTANCE = new ApiLevelManager();

    private ApiLevelManager() {
    }

    public static ApiLevelManager getInstance() {
        return INSTANCE;
    }

    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
}
