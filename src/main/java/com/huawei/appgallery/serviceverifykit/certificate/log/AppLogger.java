/*
 * Sends the verify kit's messages to logcat through one shared instance, logger, passing each
 * call's tag and message straight to android.util.Log.
 */
package com.huawei.appgallery.serviceverifykit.certificate.log;

import android.util.Log;

/** The verify kit's log, to logcat under the caller's tag. */
public final class AppLogger {
    public static final AppLogger logger = new AppLogger();

    private AppLogger() {
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    public void error(String tag, String message, Throwable error) {
        // Log.e appends the Throwable's stack trace to the message.
        Log.e(tag, message, error);
    }

    public void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
