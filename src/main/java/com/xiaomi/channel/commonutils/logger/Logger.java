/*
 * Logs under the single tag com.xiaomi.push: plain messages at info level, throwables and warnings
 * at warn level, and errors and exceptions at error level.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

public final class Logger {
    private static final String TAG = "com.xiaomi.push";

    private Logger() {
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(Throwable e) {
        Log.w(TAG, e);
    }

    public static void log(String msg, Throwable e) {
        Log.w(TAG, msg, e);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logWarning(String msg) {
        Log.w(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "", e);
    }
}
