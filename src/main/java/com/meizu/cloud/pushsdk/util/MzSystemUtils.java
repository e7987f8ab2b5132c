/*
 * Static checks on the device and on packages through Android system services, plus a helper that
 * broadcasts to one package.
 */
package com.meizu.cloud.pushsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import java.util.List;
import java.util.Locale;

public final class MzSystemUtils {
    private MzSystemUtils() {
    }

    public static boolean isRunningProcess(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or a null process list counts as not running.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // This needs an exact process name match, so a package's extra processes with a
                // suffix, such as pkg:push, do not count.
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flag 0: an installed package returns normally, and a missing one throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInteractive(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Without a PowerManager the device is treated as interactive.
        return power == null || power.isInteractive();
    }

    /** A device outside mainland China, by its locale's country. */
    public static boolean isOverseas() {
        // This reads only the default locale's country, not the SIM or network country.
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static boolean isBrandMeizu(Context context) {
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }

    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        intent.setAction(action);
        // setPackage limits delivery to that package. The caller's intent is changed in place, so
        // afterwards it keeps this action and package.
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
    }
}
