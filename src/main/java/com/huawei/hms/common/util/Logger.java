/*
 * Writes info and warning messages to logcat under the given tag, unchanged.
 */
package com.huawei.hms.common.util;

import android.util.Log;

/** The HMS parts' log, to logcat. */
public final class Logger {
    private Logger() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
