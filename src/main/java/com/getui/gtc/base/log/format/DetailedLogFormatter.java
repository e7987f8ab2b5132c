/*
 * Builds one detailed log line per call and passes it to a wrapped destination. log() starts the
 * line with the current time, the pid, the process name (looked up once in the constructor) and a
 * marker picked by priority. It then adds a tag joined with the caller's class and method, read
 * from the thread's stack. formatMessage adds the message and any exception trace, and re-indents
 * text that parses as JSON. The public fields tag and stackDepth are read on every call, so
 * changing them affects every later line.
 */
package com.getui.gtc.base.log.format;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.LogDestinations;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单独模块，支持定制更详细的日志格式
 *
 */

public final class DetailedLogFormatter implements ILogFormatter {

    // 日期格式化输出详细时间格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
    // 日志TAG
    public String tag = "";
    // 当前进程名
    private String processName = "";
    // 获取被调用处的堆栈调用层次
    public int stackDepth = 8;

    /**
     * Set once in the constructor through LogDestinations.wrap, and receives every finished line.
     */
    private ILogDestination destination;

    /**
     * The context must be non-null, because getApplicationContext is called on it before the
     * process-name lookup.
     */
    public DetailedLogFormatter(Context context, ILogDestination dest) {
        destination = LogDestinations.wrap(dest);
        // Resolved once and reused for every line; a failed lookup leaves the default string from
        // getProcessName.
        processName = getProcessName(context.getApplicationContext());
    }

    /**
     * 从堆栈信息中获取类名与方法名
     */
    private String buildMethodTag() {
        // Reads the frame at index stackDepth; on a shorter stack the array access throws and the
        // catch returns an empty string, so logging does not fail here.
        try {
            StackTraceElement [] elements = Thread.currentThread().getStackTrace();
            StackTraceElement element = elements[stackDepth];
            // 获取调用层次对应的堆栈信息
            String className = element.getClassName();
            // Keeps only the part of the class name after the last separator; if none is found,
            // lastIndexOf gives -1 and -1+1 = 0 keeps the whole name.
            return String.format(StringDecoder._se_v1("").intern(), className.substring(className.lastIndexOf(StringDecoder._se_v1("").intern())+1), element.getMethodName());
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 获取当前进程的进程名
     */
    private static String getProcessName(Context context) {
        // Returned when no running process has this pid or when the lookup throws.
        String name = StringDecoder._se_v1("").intern();
        try {
            int pid = android.os.Process.myPid();
            // A null manager or process list makes the loop throw, and the empty catch then falls
            // back to the default name.
            ActivityManager manager = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            // 获取所有进程的加载信息
            List<RunningAppProcessInfo> running = manager.getRunningAppProcesses();
            for (RunningAppProcessInfo procInfo : running) {
                // 逐一比较pid，找到当前进程的进程名
                if (procInfo.pid == pid) {
                    name = procInfo.processName;
                    break;
                }
            }
        } catch (Throwable e) {
        }
        return name;
    }

    /**
     * 如果存在异常堆栈则完整拼上
     */
    private String formatMessage(String message, Throwable e) {
        // 将异常堆栈追加到日志内容末尾
        if (e != null && message != null) {
            // With both a message and an exception, the trace follows the message after a
            // separator string.
            message += StringDecoder._se_v1("").intern() + stackTraceToString(e);
        }
        // 如果日志内容为空则使用异常堆栈作为日志内容
        if (e != null && message == null) {
            // A null message with an exception makes the trace itself the whole message.
            message = stackTraceToString(e);
        }
        // 如果没有异常，也没有内容,则使用默认的提示语
        String msg = StringDecoder._se_v1("").intern();
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the default text.
        if (!TextUtils.isEmpty(message)) {
            msg = message;
        }
        // Trimming comes before the prefix and suffix checks, so surrounding whitespace does not
        // block JSON detection.
        msg = msg.trim();// 去掉前后的空格
        // 判断是否为json的对象，如果是就直接格式化输出
        if (msg.startsWith(StringDecoder._se_v1("").intern()) && msg.endsWith(StringDecoder._se_v1("").intern())) {
            try {
                JSONObject json = new JSONObject(msg);
                // toString(2) re-indents by two spaces per level; if parsing fails, msg stays as
                // the trimmed text.
                msg = json.toString(2);
            } catch (Throwable t) {
                // 忽略掉解析异常，不影响正常使用
            }
        }
        // 判断是否是json的数组，如果是也直接格式化输出
        if (msg.startsWith(StringDecoder._se_v1("").intern()) && msg.endsWith(StringDecoder._se_v1("").intern())) {
            try {
                JSONArray json = new JSONArray(msg);
                msg = json.toString(2);
            } catch (Throwable t) {
                // 忽略掉解析异常，不影响正常使用
            }
        }
        //如果日志中没有异常堆栈，就再加上打印行号
        if (e == null) {
            // Added only when there is no exception, because a printed trace already carries its
            // own line numbers.
            String lineTag = buildLineTag();
            msg += (StringDecoder._se_v1("").intern() + lineTag);
        }
        return msg;
    }

    /**
     * 将异常堆栈转换为字符串
     */
    private static String stackTraceToString(Throwable e) {
        // Guards the direct call below, which would otherwise throw on null.
        if (e == null) {
            return "";
        }

        // 遍历异常的cause链（结果未使用）
        Throwable t = e;
        while (t != null) {
            t = t.getCause();
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // autoFlush is false, so the flush below is what moves the trace text into the buffer
        // before it is read.
        PrintWriter pw = new PrintWriter(buffer, false);
        //输出异常堆栈到PrintWriter，然后再取出来
        e.printStackTrace(pw);
        pw.flush();
        // Bytes are turned back into text with the platform's default charset.
        return buffer.toString();
    }

    /**
     * 从堆栈信息中获取类名与行号
     */
    private String buildLineTag() {
        try {
            StackTraceElement [] elements = Thread.currentThread().getStackTrace();
            // This method runs one call deeper than buildMethodTag (log → formatMessage → here),
            // so the same stackDepth index reaches a frame one level less far up the call chain.
            StackTraceElement element = elements[stackDepth];
            // 获取调用层次对应的堆栈信息
            String className = element.getClassName();
            // getLineNumber can be negative when no line information is present; out-of-range
            // depth again yields an empty string.
            return String.format(StringDecoder._se_v1("").intern(), className.substring(className.lastIndexOf(StringDecoder._se_v1("").intern())+1) + StringDecoder._se_v1("").intern(), element.getLineNumber());
        } catch (Throwable e) {
            return "";
        }
    }


    @Override
    public final void log(int priority, String tag, String msg, Throwable e) {
        StringBuilder logContent = new StringBuilder();
        // Header order is date, pid, process name, with a separator string between each part.
        logContent.append(dateFormat.format(new Date())).append(StringDecoder._se_v1("").intern()).append(Process.myPid()).append(StringDecoder._se_v1("").intern()).append(processName).append(StringDecoder._se_v1("").intern());

        // Priorities 1 to 5 each get their own marker; any other value, including 0 or negatives,
        // gets the default marker.
        switch (priority) {
            case 1:
                logContent.append(StringDecoder._se_v1("").intern());
                break;
            case 2:
                logContent.append(StringDecoder._se_v1("").intern());
                break;
            case 3:
                logContent.append(StringDecoder._se_v1("").intern());
                break;
            case 4:
                logContent.append(StringDecoder._se_v1("").intern());
                break;
            case 5:
                logContent.append(StringDecoder._se_v1("").intern());
                break;
            default:
                logContent.append(StringDecoder._se_v1("").intern());
                break;
        }
        logContent.append(StringDecoder._se_v1("").intern());

        // Called directly from log, so the stackDepth index counts from this call.
        String methodTag = buildMethodTag();
        // A non-empty tag argument wins; the field is used only when the argument is null or
        // empty.
        String logTag = TextUtils.isEmpty(tag) ? this.tag : tag;
        if (!TextUtils.isEmpty(logTag)) {
            // 有tag时拼接tag与调用方法信息
            logTag += (StringDecoder._se_v1("").intern() + methodTag);
        } else {
            logTag = methodTag;
        }

        logContent.append(logTag).append(StringDecoder._se_v1("").intern()).append(formatMessage(msg, e));

        String logText = logContent.toString();
        String lineEnd = StringDecoder._se_v1("").intern();
        // The line ending is added only when missing, so a message that already ends with it is
        // not doubled.
        if (!logText.endsWith(lineEnd)) {
            logText += lineEnd;
        }

        // The destination gets the raw tag argument, while the combined tag is already inside
        // logText.
        this.destination.log(priority, tag, logText);
    }

}
