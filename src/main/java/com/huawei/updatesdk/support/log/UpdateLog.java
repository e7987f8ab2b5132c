/*
 * Thin wrappers over android.util.Log that add a fixed decoded prefix to the tag before logging at
 * error, info or warn level.
 */
package com.huawei.updatesdk.support.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateLog {
    public static void error(String tag, String message) {
        Log.e(StringDecoder.decode("").intern() + tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        // This overload passes the throwable to Log.e, so its stack trace is logged together with
        // the message.
        Log.e(StringDecoder.decode("").intern() + tag, message, error);
    }

    public static void info(String tag, String message) {
        Log.i(StringDecoder.decode("").intern() + tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(StringDecoder.decode("").intern() + tag, message);
    }
}
