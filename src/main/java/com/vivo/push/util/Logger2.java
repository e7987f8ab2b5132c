/*
 * Wraps android.util.Log with a process-wide debug switch. Debug and verbose lines are dropped
 * unless setDebug(true) has been called, while info, warn and error lines are always written. The
 * alias methods forward to one another, and the Context overloads use the app's package name as
 * the tag.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/** The push SDK's log: debug lines only while debugging is on; the Context forms log under the app's package. */
public final class Logger2 {
    /**
     * volatile, so a setDebug call on one thread is seen by loggers on other threads without
     * locking.
     */
    private static volatile boolean debug;

    private Logger2() {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (debug) {
            Log.v(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Passing the Throwable to Log makes it print the stack trace after the message.
     */
    public static void w(String tag, String msg, Throwable e) {
        Log.w(tag, msg, e);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void logException(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }

    /**
     * Logs only the throwable's stack trace, with an empty message.
     */
    public static void e(String tag, Throwable e) {
        Log.e(tag, "", e);
    }

    /**
     * The tag is the package name, so a debug line from com.example.app appears under the tag
     * com.example.app. The line is still dropped while debugging is off.
     */
    public static void logWithContext(Context context, String msg) {
        debug(context.getPackageName(), msg);
    }

    public static void printVerbose(Context context, String msg) {
        verbose(context.getPackageName(), msg);
    }

    public static void logInfo(Context context, String msg) {
        info(context.getPackageName(), msg);
    }

    public static void printInfo(Context context, String msg) {
        info(context.getPackageName(), msg);
    }

    public static void logWarn(Context context, String msg) {
        warn(context.getPackageName(), msg);
    }

    public static void printError(Context context, String msg) {
        error(context.getPackageName(), msg);
    }
}
