/*
 * Passes each call's tag and message to the shared log writer at debug, info or error level. The
 * error form that takes a Throwable hands it on as well.
 */
package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.util.LogWriters;

/** The push SDK's log, kept in the buffered log file. */
public final class DebugLogger {
    private DebugLogger() {
    }

    public static void d(String tag, String msg) {
        LogWriters.get().debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogWriters.get().info(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogWriters.get().error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogWriters.get().logError(tag, msg, tr);
    }
}
