/*
 * Routes the core's log calls to one lazily created Logger built from the app context with the
 * global tag "gtc". Every static method fetches that Logger through LoggerHolder, so the first log
 * call creates it.
 */
package com.getui.gtc.util.log;

import android.util.Log;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

/** The gtc core's log, through one {@link Logger}. */
public final class DebugLog {
    private DebugLog() {
    }

    public static final class LoggerHolder {
        private static LoggerHolder instance;

        public final Logger logger;

        /**
         * The tag is set once at creation, so every message shares it.
         */
        private LoggerHolder() {
            logger = new Logger(GtcProvider.context());
            logger.setGlobalTag("gtc");
        }

        public static synchronized LoggerHolder getInstance() {
            if (instance == null) {
                instance = new LoggerHolder();
            }
            return instance;
        }
    }

    private static Logger logger() {
        return LoggerHolder.getInstance().logger;
    }

    public static void debug(String msg) {
        logger().d(msg);
    }

    /**
     * info(String) goes through the same logger method as debug, log, logMessage and logDetail.
     * Only the warn, logException, error and logError methods use other logger methods.
     */
    public static void info(String msg) {
        logger().d(msg);
    }

    /**
     * The throwable is first turned into its stack trace text, so it reaches the logger as one
     * message string.
     */
    public static void info(Throwable tr) {
        logger().d(Log.getStackTraceString(tr));
    }

    public static void warn(String msg) {
        logger().w(msg);
    }

    public static void warn(Throwable tr) {
        logger().w(tr);
    }

    public static void error(Throwable tr) {
        logger().e(tr);
    }

    public static void logError(Throwable tr) {
        logger().e(tr);
    }

    public static void logException(Throwable tr) {
        logger().w(tr);
    }

    public static void logMessage(String msg) {
        logger().d(msg);
    }

    public static void log(String msg) {
        logger().d(msg);
    }

    public static void logDetail(String msg) {
        logger().d(msg);
    }
}
