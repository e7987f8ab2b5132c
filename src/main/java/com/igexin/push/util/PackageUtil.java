package com.igexin.push.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/** Facts about the app's own package and processes. */
public final class PackageUtil {
    private PackageUtil() {
    }

    /** Whether this process is the one the push service runs in (the app's main process here). */
    public static boolean isServiceProcess(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
