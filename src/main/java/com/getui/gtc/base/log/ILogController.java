package com.getui.gtc.base.log;

/** Decides which log calls go through, and passes those on. */
public interface ILogController extends ILogFormatter {
    boolean isLoggable(int priority, String tag);
}
