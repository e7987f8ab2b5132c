package com.meizu.cloud.pushsdk.util;

/** The push SDK's one log writer. */
public final class LogWriters {
    private static final LogWriter WRITER = new QueuedLogger();

    private LogWriters() {
    }

    public static LogWriter get() {
        return WRITER;
    }
}
