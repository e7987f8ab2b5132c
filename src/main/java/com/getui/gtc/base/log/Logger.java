/*
 * Writes each call to logcat and, through the controller, to the formatted log file. Logcat output
 * depends only on logcatEnable. File output goes through ConfigLogController.isLoggable, which the
 * file-enable property configures. The setters reach into the formatter and file destination
 * fields, so the global tag is shared by both outputs.
 */
package com.getui.gtc.base.log;

import android.content.Context;
import android.util.Log;

import com.getui.gtc.base.log.config.ConfigLogController;
import com.getui.gtc.base.log.file.FileLogDestination;
import com.getui.gtc.base.log.format.DetailedLogFormatter;

import java.io.File;

/**
 * A log to logcat and, while the log-file property is on, to the encrypted log file: a
 * {@link ConfigLogController} over a {@link DetailedLogFormatter} into a {@link FileLogDestination}.
 */
public class Logger {
    private final DetailedLogFormatter formatter;
    private final FileLogDestination file;
    private final ConfigLogController controller;
    private boolean logcatEnable = true;

    public Logger(Context context) {
        file = new FileLogDestination(context);
        formatter = new DetailedLogFormatter(context, file);
        controller = new ConfigLogController(context, formatter);
    }

    public void setGlobalTag(String tag) {
        // This one tag is used for logcat and for the file path.
        formatter.tag = tag;
    }

    public void setFileEnableProperty(String property) {
        controller.loadConfig(property);
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        // The suffix is appended to the current name, so calling this twice adds it twice; the
        // file object is rebuilt in the same directory.
        file.fileName = file.fileName + suffix;
        file.file = new File(file.file.getParentFile(), file.fileName);
    }

    public void setStackOffset(int offset) {
        // The offset is added, not set, so repeated calls add up.
        formatter.stackDepth += offset;
    }

    private void log(int priority, String msg, Throwable tr) {
        if (logcatEnable) {
            // Logcat output does not depend on the controller, so it appears even when file
            // logging is off.
            Log.println(priority, formatter.tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
        }
        if (controller.isLoggable(priority, formatter.tag)) {
            controller.log(priority, formatter.tag, msg, tr);
        }
    }

    public void d(String msg) {
        log(Log.DEBUG, msg, null);
    }

    public void w(String msg) {
        log(Log.WARN, msg, null);
    }

    public void w(Throwable tr) {
        // The message is the throwable's toString, or "null" when it is null.
        log(Log.WARN, String.valueOf(tr), tr);
    }

    public void e(Throwable tr) {
        log(Log.ERROR, String.valueOf(tr), tr);
    }

    public void e(String msg, Throwable tr) {
        log(Log.ERROR, msg, tr);
    }
}
