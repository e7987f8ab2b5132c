package com.meizu.cloud.pushsdk.util;

/** A log that keeps its lines in files under a folder. */
public interface LogWriter {
    void setLogDir(String logDir);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void logError(String tag, String msg, Throwable tr);

    void flush(boolean async);

    boolean isDebugEnabled();

    void setDebugEnabled(boolean enabled);
}
