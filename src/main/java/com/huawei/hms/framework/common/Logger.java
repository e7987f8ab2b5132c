/*
 * Writes framework messages to logcat at five levels. Each level builds its text the same way with
 * text(), which appends the extra arguments to the message.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

/** The HMS framework's log, to logcat: a message, with a Throwable or format arguments after it. */
public final class Logger {
    private Logger() {
    }

    /**
     * Takes one of three paths. With no extras, msg is returned as is. A lone Throwable appends
     * its stack trace. Otherwise every extra is appended after a space: with msg "event" and one
     * map, the result is "event {k=v}".
     */
    private static String text(String msg, Object... extras) {
        if (extras == null || extras.length == 0) {
            return msg;
        }
        if (extras.length == 1 && extras[0] instanceof Throwable) {
            return msg + " " + Log.getStackTraceString((Throwable) extras[0]);
        }
        StringBuilder builder = new StringBuilder(String.valueOf(msg));
        for (Object extra : extras) {
            // An array extra is printed by its elements, as in [a, b], instead of by its identity
            // hash.
            builder.append(' ').append(extra instanceof Object[] ? java.util.Arrays.toString((Object[]) extra) : extra);
        }
        return builder.toString();
    }

    public static void v(String tag, String msg, Object... extras) {
        Log.v(tag, text(msg, extras));
    }

    public static void d(String tag, String msg, Object... extras) {
        Log.d(tag, text(msg, extras));
    }

    public static void i(String tag, String msg, Object... extras) {
        Log.i(tag, text(msg, extras));
    }

    public static void w(String tag, String msg, Object... extras) {
        Log.w(tag, text(msg, extras));
    }

    public static void e(String tag, String msg, Object... extras) {
        Log.e(tag, text(msg, extras));
    }
}
