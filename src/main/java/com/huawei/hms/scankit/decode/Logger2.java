/*
 * A thin static wrapper over android.util.Log. debug, info, warn and error map to Log.d, Log.i,
 * Log.w and Log.e. The log, logInfo, logWarn and logError aliases route through those.
 */
package com.huawei.hms.scankit.decode;

import android.util.Log;

/** The scan kit's log, to logcat. */
public final class Logger2 {
    private Logger2() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable error) {
        Log.e(tag, msg, error);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logFormatted(String tag, String format, Object[] args) {
        // String.format uses the default locale and throws before anything is logged if the
        // arguments do not fit the format.
        info(tag, String.format(format, args));
    }
}
