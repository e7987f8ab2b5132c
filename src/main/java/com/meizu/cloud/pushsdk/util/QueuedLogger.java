/*
 * Buffers log lines in memory and writes them to files in batches, optionally echoing each line to
 * Logcat. Under the queue's lock, each logging method posts a delayed flush when the queue was
 * empty, appends an entry, and requests a flush once the queue reaches the batch size. flush
 * snapshots and clears the queue, cancels the pending delayed flush, and writes the snapshot
 * through LogFileWriter. It does this on a single background thread or on the caller's thread.
 */
package com.meizu.cloud.pushsdk.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class QueuedLogger implements LogWriter {
    /**
     * Used only while a LogEntry is built inside the queue lock, so this SimpleDateFormat, which
     * is not thread-safe, is never used by two threads at once.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode("").intern());
    private boolean debugEnabled = false;
    private ThreadPoolExecutor executor;
    /**
     * Delay before a scheduled flush; scheduleFlush multiplies it by 1000, so 60 gives 60000 ms.
     */
    private long flushIntervalSeconds = 60;
    private final LogFileWriter writer = new LogFileWriter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int maxBatchSize = 10;
    /**
     * Read at flush time, so a change made through setLogDir applies to the next batch written.
     */
    private String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder.decode("").intern();
    private final List<LogEntry> logQueue = Collections.synchronizedList(new ArrayList());
    private final String processId = String.valueOf(android.os.Process.myPid());

    /**
     * Captures time, process id, thread id and level at creation. Timestamps therefore show when a
     * message was logged, not when it was written.
     */
    class LogEntry {
        final String line;
        final String tag;
        final String message;

        public LogEntry(String level, String tag, String message) {
            String time = QueuedLogger.this.dateFormat.format(new Date());
            String separator = StringDecoder.decode("").intern();
            this.line = time + separator + QueuedLogger.this.processId + StringDecoder.decode("").intern() + Thread.currentThread().getId() + separator + level + "";
            this.tag = tag;
            this.message = message;
        }
    }

    /**
     * One worker thread with an unbounded queue writes batches in submission order. Because core
     * timeout is allowed, it exits after 30 idle seconds and is recreated for the next flush.
     */
    public QueuedLogger() {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactoryBuilder().setName(StringDecoder.decode("").intern()).build());
        this.executor = threadPoolExecutor;
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    private void enqueue(LogEntry logEntry) {
        try {
            this.logQueue.add(logEntry);
        } catch (Exception e) {
            String message = StringDecoder.decode("").intern() + e.getMessage();
            Log.e(StringDecoder.decode("").intern(), message);
        }
    }

    /**
     * Called under the queue lock right after an append. With the default of 10, the append that
     * brings the size to 10 requests an async flush.
     */
    private void flushIfFull() {
        if (this.logQueue.size() == this.maxBatchSize) {
            flush(true);
        }
    }

    // The first entry of a new batch schedules a delayed flush.
    private void scheduleFlush() {
        if (this.logQueue.size() == 0) {
            // The handler uses the main looper, so this runnable runs on the main thread and only
            // hands the write to the executor.
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    QueuedLogger.this.flush(true);
                }
            }, this.flushIntervalSeconds * 1000);
        }
    }

    @Override
    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    @Override
    public void debug(String tag, String msg) {
        if (this.debugEnabled) {
            Log.d(tag, msg);
        }
        // Holding the lock keeps scheduling, appending and the size check together, so two threads
        // cannot both see an empty queue and post two delayed flushes.
        synchronized (this.logQueue) {
            scheduleFlush();
            enqueue(new LogEntry(StringDecoder.decode("").intern(), tag, msg));
            flushIfFull();
        }
    }

    @Override
    public void logError(String tag, String msg, Throwable tr) {
        if (this.debugEnabled) {
            Log.e(tag, msg, tr);
        }
        synchronized (this.logQueue) {
            scheduleFlush();
            // The stack trace of tr is appended to the message text, so it is stored in the same
            // entry.
            enqueue(new LogEntry(StringDecoder.decode("").intern(), tag, msg + StringDecoder.decode("").intern() + Log.getStackTraceString(tr)));
            flushIfFull();
        }
    }

    @Override
    public void flush(boolean async) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List entries;
                synchronized (QueuedLogger.this.logQueue) {
                    // Removes every pending post on this handler, which only ever carries delayed
                    // flushes. A flush started by the batch size thus also cancels that batch's
                    // timer.
                    QueuedLogger.this.mainHandler.removeCallbacksAndMessages(null);
                    entries = new ArrayList(QueuedLogger.this.logQueue);
                    // Entries leave the queue before writing, so a batch whose write fails is
                    // dropped, not retried.
                    QueuedLogger.this.logQueue.clear();
                }
                try {
                    QueuedLogger.this.writer.open(QueuedLogger.this.logDir);
                    Iterator it = entries.iterator();
                    while (it.hasNext()) {
                        LogEntry logEntry = (LogEntry) it.next();
                        QueuedLogger.this.writer.write(logEntry.line, logEntry.tag, logEntry.message);
                    }
                    try {
                        QueuedLogger.this.writer.close();
                    } catch (Exception ignored) {
                    }
                } catch (Exception e) {
                    // An Exception from open or write ends this batch: the writer is closed and
                    // the error is swallowed.
                    try {
                        QueuedLogger.this.writer.close();
                    } catch (Exception ignored) {
                    }
                } catch (Throwable th) {
                    try {
                        QueuedLogger.this.writer.close();
                    } catch (Exception ignored) {
                    }
                    // Throwables that are not Exceptions are rethrown once the writer has been
                    // closed.
                    throw th;
                }
            }
        };
        // Runs inline when async is false or no executor exists, blocking the caller until the
        // batch is written.
        if (!async || this.executor == null) {
            runnable.run();
        } else {
            this.executor.execute(runnable);
        }
    }

    @Override
    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    @Override
    public void info(String tag, String msg) {
        if (this.debugEnabled) {
            Log.i(tag, msg);
        }
        synchronized (this.logQueue) {
            scheduleFlush();
            enqueue(new LogEntry(StringDecoder.decode("").intern(), tag, msg));
            flushIfFull();
        }
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    @Override
    public void warn(String tag, String msg) {
        if (this.debugEnabled) {
            Log.w(tag, msg);
        }
        synchronized (this.logQueue) {
            scheduleFlush();
            enqueue(new LogEntry(StringDecoder.decode("").intern(), tag, msg));
            flushIfFull();
        }
    }

    @Override
    public void error(String tag, String msg) {
        if (this.debugEnabled) {
            Log.e(tag, msg);
        }
        synchronized (this.logQueue) {
            scheduleFlush();
            enqueue(new LogEntry(StringDecoder.decode("").intern(), tag, msg));
            flushIfFull();
        }
    }
}
