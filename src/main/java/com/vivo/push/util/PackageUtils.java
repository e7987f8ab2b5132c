package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.push.model.RegisterInfo;

/** What the device's packages say: the push service's package, and whether a package is there and on. */
public final class PackageUtils {
    /** The package of the device's push service. */
    public static final String PUSH_PACKAGE = "com.vivo.pushservice";

    private PackageUtils() {
    }

    public static String getPushPackageName(Context context) {
        return PUSH_PACKAGE;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 1 for a package of the system image, 0 for one the user installed, -1 for none. */
    public static int getPackageType(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        if (info == null || info.applicationInfo == null) {
            return -1;
        }
        return (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
    }

    /** The push service the app sends to: null when it is not installed, invalid while it is disabled. */
    public static RegisterInfo getRegisterInfo(Context context) {
        String pushPackage = getPushPackageName(context);
        if (getPackageInfo(context, pushPackage) == null) {
            return null;
        }
        return new RegisterInfo(pushPackage, !isPackageEnabled(context, pushPackage));
    }

    public static boolean isPackageEnabled(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null && info.applicationInfo != null && info.applicationInfo.enabled;
    }

    public static boolean isPackageSupported(Context context, String packageName) {
        return isPackageEnabled(context, packageName);
    }

    public static boolean isSupportedPackage(Context context, String packageName) {
        return isPackageEnabled(context, packageName);
    }

    public static boolean isVivoDevice(Context context) {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
