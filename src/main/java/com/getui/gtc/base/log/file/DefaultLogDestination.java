/*
 * Sends finished log lines to logcat.
 */
package com.getui.gtc.base.log.file;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/** Sends log lines to logcat. */
public class DefaultLogDestination implements ILogDestination {
    @Override
    public void log(int priority, String tag, String msg) {
        // Priorities outside VERBOSE to ASSERT (2 to 7) are logged as INFO, for example 0 becomes
        // INFO; a null tag becomes "null".
        Log.println(priority < Log.VERBOSE || priority > Log.ASSERT ? Log.INFO : priority, String.valueOf(tag), msg);
    }
}
