/*
 * Reads one string from the app's own manifest meta-data, or null when the package, the bundle or
 * the key is missing.
 */
package com.huawei.updatesdk.b.h;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The app's meta-data. */
public final class c {
    private c() {
    }

    /** The app's meta-data text under {@code key}, or null. */
    public static String d(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString also gives null when the key holds a non-string value, such as a
            // number written in the manifest.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
