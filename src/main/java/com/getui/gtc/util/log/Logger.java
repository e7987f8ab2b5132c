/*
 * Forwards the config requests' log calls to DebugLog. A throwable passed to debug reaches
 * DebugLog.info, which logs its stack trace text.
 */
package com.getui.gtc.util.log;

/** The config requests' log: {@link DebugLog}. */
public final class Logger {
    private Logger() {
    }

    public static void debug(String msg) {
        DebugLog.debug(msg);
    }

    public static void debug(Throwable tr) {
        DebugLog.info(tr);
    }

    public static void error(Exception e) {
        DebugLog.error(e);
    }
}
