package com.huawei.updatesdk.b.h;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Installed-package checks. */
public final class b {
    private b() {
    }

    /** Whether the package is installed (and, when asked, part of the system). */
    public static boolean a(Context context, String packageName, boolean systemOnly) {
        if (packageName == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return !systemOnly || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The package's name when it is installed, else null. */
    public static String c(Context context, String packageName) {
        return a(context, packageName, false) ? packageName : null;
    }
}
