/*
 * Writes the push core's log lines to logcat at debug level under the tag "igexin".
 */
package com.igexin.base.core.log;

import android.util.Log;

/** The push core's log, to logcat under one tag. */
public final class Logger2 {
    private static final String TAG = "igexin";
    /**
     * Read once at class load, so a later change of the tag's log level doesn't change it; log
     * writes regardless of this flag.
     */
    public static final boolean isDebug = Log.isLoggable(TAG, Log.DEBUG);

    private Logger2() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String format, Object[] args) {
        // A format that doesn't match its arguments makes String.format throw to the caller.
        log(String.format(format, args));
    }

    public static void logFormat(String format, Object... args) {
        log(format, args);
    }

    public static void flush() {
        Log.i(TAG, "flush");
    }
}
