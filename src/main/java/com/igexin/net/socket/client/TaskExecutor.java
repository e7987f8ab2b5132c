/*
 * Singleton that owns one socket connection and its three worker tasks. startConnector() submits a
 * connector; a connected socket reaches connect(), which wraps its streams in a reader and a
 * writer submitted to NetEngine. Task callbacks mostly post messages to the PushCore handler or
 * call scheduleRetry(), whose atomic flag lets only one reconnect message through until
 * resetScheduled() clears it. Sent packets with a timeout are kept in timedTasks, sorted by
 * deadline under LOCK, and an alarm makes processTasks() check them. Teardown is closeAll() to
 * stop the tasks, then isAllClosed() to drop references once all have finished.
 */
package com.igexin.net.socket.client;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.log.Logger2;
import com.igexin.net.NetEngine;
import com.igexin.net.PacketCodec;
import com.igexin.net.socket.client.listener.ConnectorListener;
import com.igexin.net.socket.client.listener.ReaderListener;
import com.igexin.net.socket.client.listener.WriterListener;
import com.igexin.push.cmd.ClientManager;
import com.igexin.push.control.ConnectionManager;
import com.igexin.push.core.PushCore;
import com.igexin.push.util.DeviceInfo;
import com.igexin.scheduler.TaskScheduler;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class TaskExecutor {
    private static final String TAG = "";
    private PacketCodec config;
    final Handler handler;
    // 当前连接
    Socket socket;
    // 重连任务是否开启，防止重复开启
    boolean restartPending;
    // 延迟任务下一次执行的延迟（毫秒）
    long nextDelay;
    // 重连延迟提交处理
    private final AtomicBoolean pending = new AtomicBoolean(false);
    /**
     * Guards offers to queuedTasks, and condition is signalled on every enqueue so that any thread
     * waiting on it can take the new entry.
     */
    protected Lock lock;
    protected Condition condition;
    // 网络延迟任务
    final List<ShutdownEvent> timedTasks = new ArrayList<>();
    // 网络处理队列
    protected ConcurrentLinkedQueue<ShutdownEvent> queuedTasks;
    // 网络连接器
    SocketConnector connector;
    // 网络读服务
    SocketReader reader;
    // 网络写服务
    SocketWriter writer;
    private TaskExecutor() {
        condition = (lock = new ReentrantLock()).newCondition();
        queuedTasks = new ConcurrentLinkedQueue<>();
        handler = PushCore.Holder.getInstance().handler;
    }
    /**
     * Monitor for timedTasks, which is kept sorted with the earliest deadline first, and for
     * nextDelay. The writer callback, processTasks() and drainQueues() all take it.
     */
    static final Object LOCK = new Object();

    /**
     * Orders entries by absolute deadline, which is sendTime plus the timeout seconds in
     * milliseconds. For example, timeout 10 with sendTime 1000 gives 11000 and sorts ahead of
     * timeout 5 with sendTime 7000, which gives 12000. Null entries sort last. Both branches give
     * the same order, since Long.compare needs API 19.
     */
    final Comparator<ShutdownEvent> deadlineComparator = new Comparator() {
        @Override
        public final int compare(Object o1, Object o2) {
            ShutdownEvent task = (ShutdownEvent) o1;
            ShutdownEvent task2 = (ShutdownEvent) o2;
            if(task == null) {
                return 1;
            }

            if(task2 == null) {
                return -1;
            }

            long deadline = TimeUnit.SECONDS.toMillis(task.timeout) + task.sendTime;
            long deadline2 = TimeUnit.SECONDS.toMillis(task2.timeout) + task2.sendTime;
            if (Build.VERSION.SDK_INT >= 19) {
                return Long.compare(deadline, deadline2);
            }
            return (deadline > deadline2) ? 1 : ((deadline < deadline2) ? -1 : 0);
        }
    };

    /**
     * INSTANCE is built on the first getInstance() call. The constructor reads PushCore's handler
     * at that moment, so PushCore must be available first.
     */
    static final class Holder {
        private static final TaskExecutor INSTANCE = new TaskExecutor();
        private Holder() {
        }
    }

    public static TaskExecutor getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Exceptions from locking or offering are swallowed, so a failed enqueue gives no sign.
     */
    final void enqueue(ShutdownEvent shutdownEvent) {
        try {
            lock.lock();
            queuedTasks.offer(shutdownEvent);
            condition.signalAll();
        } catch (Exception e2) {
        } finally {
            try {
                lock.unlock();
            } catch (Exception e3) {
            }
        }
    }

    /**
     * Only entries with a positive timeout and a policy are tracked; others are cancelled at once.
     * nextDelay takes the head entry's full timeout, not its remaining time. The alarm is armed
     * only when the list has just gone from empty to one entry; later additions rely on the alarm
     * already set. Example: timeout 30 gives nextDelay 30000 and an alarm at now plus 30000 plus
     * TaskScheduler.TIMEOUT_MILLIS.
     */
    private void scheduleTimed(ShutdownEvent shutdownEvent) {
        if (shutdownEvent.timeout > 0 && shutdownEvent.timeoutPolicy != null) {
            long currentTimeMillis2 = System.currentTimeMillis();
            shutdownEvent.sendTime = currentTimeMillis2;
            synchronized (LOCK) {
                timedTasks.add(shutdownEvent);
                Collections.sort(timedTasks, deadlineComparator);
                shutdownEvent.payload.getClass().getSimpleName();
                nextDelay = TimeUnit.SECONDS.toMillis(timedTasks.get(0).timeout);
                if (nextDelay > 0 && timedTasks.size() == 1) {
                    long serverHeartbeatDelay = TaskScheduler.TIMEOUT_MILLIS;
                    Logger2.log(StringDecoder._se_v1("").intern() + shutdownEvent
                            .toString() + StringDecoder._se_v1("").intern()
                            + shutdownEvent.payload
                            .getClass().getName() + StringDecoder._se_v1("").intern() + (nextDelay
                            + TaskScheduler
                            .TIMEOUT_MILLIS));
                    NetEngine.getInstance().setAlarm(currentTimeMillis2 + nextDelay
                            + TaskScheduler.TIMEOUT_MILLIS);
                }
                timedTasks.size();
            }
        } else {
            shutdownEvent.cancel();
        }
    }

    /**
     * Pushes the codec into the live reader and writer so they use it from then on. Tasks created
     * later read the config field instead.
     */
    public final void setConfig(PacketCodec codec) {
        config = codec;
        if (reader != null) {
            SocketReader socketReader = reader;
            socketReader.config = codec;
        }
        if (writer != null) {
            SocketWriter socketWriter = writer;
            socketWriter.config = codec;
        }
    }

    /**
     * The reader's callbacks run on its worker thread and only post a message, request a retry or
     * hand off to ClientManager.
     */
    private void startReader(Socket socket2) throws IOException {
        reader = new SocketReader(new SocketInput(socket2.getInputStream()), config);
        reader.listener = new ReaderListener() {
            @Override
            public final void onFinished() {
                handler.sendEmptyMessage(SwitchType.TASK_FINISHED - 1);
            }
            @Override
            public final void onStopped() {

            }
            @Override
            public final void onError(Exception exception) {
                Logger2.log(StringDecoder._se_v1("").intern() + exception.toString());
                if (exception.getMessage() != null) {
                    // This one message leads to ClientManager's read-error handling instead of a
                    // reconnect. A null message always leads to a reconnect request.
                    if (exception.getMessage().equals(StringDecoder._se_v1("").intern())) {
                        ClientManager.Holder.getInstance().onReadError();
                        return;
                    }
                }
                scheduleRetry();
            }
        };
        NetEngine.getInstance().submit(reader, true);
    }

    private void startWriter(Socket socket2) throws IOException {
        writer = new SocketWriter(new SocketOutput(socket2.getOutputStream()), config);
        writer.listener = new WriterListener() {
            @Override
            public final void onSent(ShutdownEvent shutdownEvent) {
                // The same tracking as scheduleTimed() is done here, with sendTime set to the
                // moment of sending. Devices for which DeviceInfo.isInBrandList() is true keep no
                // timed entries and cancel nothing.
                if (!DeviceInfo.isInBrandList()) {
                    if (shutdownEvent.timeout > 0 && shutdownEvent.timeoutPolicy != null) {
                        long currentTimeMillis = System.currentTimeMillis();
                        shutdownEvent.sendTime = currentTimeMillis;
                        synchronized (TaskExecutor.LOCK) {
                            timedTasks.add(shutdownEvent);
                            Collections.sort(timedTasks, deadlineComparator);
                            shutdownEvent.payload.getClass().getSimpleName();
                            nextDelay = TimeUnit.SECONDS.toMillis(
                                    timedTasks.get(0).timeout);
                            if (nextDelay > 0 && timedTasks.size() == 1) {
                                long serverHeartbeatDelay = TaskScheduler.TIMEOUT_MILLIS;
                                Logger2.log(StringDecoder._se_v1("").intern() + shutdownEvent
                                        .toString() + StringDecoder._se_v1("").intern() + shutdownEvent.payload
                                        .getClass().getName() + StringDecoder._se_v1("").intern() + (nextDelay
                                        + TaskScheduler.TIMEOUT_MILLIS));
                                NetEngine.getInstance().setAlarm(currentTimeMillis + nextDelay
                                        + TaskScheduler.TIMEOUT_MILLIS);
                            }
                            timedTasks.size();
                        }
                    } else {
                        shutdownEvent.cancel();
                    }
                }
            }
            @Override
            public final void onError(Exception exception) {
                Logger2.log(StringDecoder._se_v1("").intern() + exception.toString());
                scheduleRetry();
            }
            @Override
            public final void onFinished() {
                handler.sendEmptyMessage(SwitchType.TASK_FINISHED - 1);
            }
        };
        NetEngine.getInstance().submit(writer, true);
    }

    /**
     * Sends RECONNECT straight to ConnectionManager, bypassing both the handler and the pending
     * flag.
     */
    private static void notifyConnectionManager() {
        PushCore.Holder.getInstance();
        ConnectionManager.handleType(SwitchType.RECONNECT);
    }

    /**
     * getAndSet collapses concurrent failures from the connector, reader and writer into one
     * reconnect message. Later calls do nothing until resetScheduled() clears the flag.
     */
    final void scheduleRetry() {
        if (!pending.getAndSet(true)) {
            handler.sendEmptyMessage(SwitchType.RECONNECT - 1);
        }
    }

    /**
     * Runs when the timeout alarm fires; str is only logged. Brand-list devices keep no timed
     * entries, so they return at once.
     */
    public final void processTasks(String str) {
        if (DeviceInfo.isInBrandList()) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        synchronized (LOCK) {
            Iterator<ShutdownEvent> it;
            Logger2.log(StringDecoder._se_v1("").intern() + str + StringDecoder._se_v1("").intern());
            it = timedTasks.iterator();
            boolean z = false;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ShutdownEvent next = it.next();
                // The scan follows deadline order. Each live entry can only lower nextDelay to its
                // remaining time, so nextDelay ends at the smallest value seen, or keeps an older
                // smaller one; a negative value is always replaced.
                if (!next.timeoutPolicy.isTimedOut(currentTimeMillis, next)) {
                    long b = next.timeoutPolicy.getRemaining(currentTimeMillis, next);
                    if (nextDelay < 0 || nextDelay > b) {
                        nextDelay = b;
                    }
                } else {
                    // The first timed-out entry is cancelled, its policy is notified, and it is
                    // removed. The scan then stops, so later entries wait for the next check.
                    next.cancel();
                    next.timeoutPolicy.onTimeout();
                    it.remove();
                    z = true;
                    break;
                }
            }
            // The old alarm is cleared on every path. After a timeout an immediate retry is
            // requested and no alarm is set again.
            NetEngine.getInstance().cancelAlarm();
            if (z) {
                Logger2.log(StringDecoder._se_v1("").intern());
                retryNow();
                return;
            }
            // When nothing timed out, the earliest entry is still cancelled, dispatched to
            // NetEngine and taken out of the list.
            if (timedTasks.size() > 0) {
                ShutdownEvent task = timedTasks.get(0);
                task.cancel();
                NetEngine.getInstance().dispatch(task);
                timedTasks.remove(task);
                task.payload.getClass().getSimpleName();
                Logger2.log(StringDecoder._se_v1("").intern() + task.toString() + StringDecoder._se_v1("").intern()
                        + task.payload.getClass().getSimpleName());
            }
            int size = timedTasks.size();
            Logger2.log(StringDecoder._se_v1("").intern() + size);
            // Re-arms the alarm at now plus nextDelay plus TaskScheduler.TIMEOUT_MILLIS, but only
            // while entries remain. A nextDelay of 0 or less sets no alarm.
            if (size > 0 && nextDelay > 0) {
                Logger2.log(StringDecoder._se_v1("").intern() + nextDelay);
                NetEngine.getInstance().setAlarm(currentTimeMillis + nextDelay
                        + TaskScheduler.TIMEOUT_MILLIS);
            }
        }
    }

    /**
     * Expects connector to be non-null. A socket from a connector that is already stopped is
     * ignored. The reader starts before the writer, and if either stream cannot be opened a retry
     * is scheduled.
     */
    final void connect(Socket socket2) {
        try {
            if (!connector.isStopped()) {
                socket = socket2;
                startReader(socket);
                startWriter(socket);
            }
        } catch (Exception e2) {
            Logger2.log(StringDecoder._se_v1("").intern() + e2.toString());
            scheduleRetry();
        }
    }

    /**
     * Clears the retry flag before the reset so that the reset can be followed by new reconnect
     * requests.
     */
    public final void resetScheduled() {
        pending.set(false);
        PushCore.Holder.getInstance();
        ConnectionManager.handleType(SwitchType.RESET);
    }

    public final synchronized void wakeUp() {
        handler.sendEmptyMessage(SwitchType.WAKE_UP - 1);
    }

    /**
     * Clearing restartPending lets retryIfIdle() request a reset again.
     */
    final synchronized void onReset() {
        handler.sendEmptyMessage(SwitchType.RESTART - 1);
        restartPending = false;
    }

    /**
     * retryNow() and retryLater() both just call scheduleRetry(), so each is bound by the same
     * single-pending rule.
     */
    public final synchronized void retryNow() {
        Logger2.log(StringDecoder._se_v1("").intern());
        scheduleRetry();
    }

    public final synchronized void retryLater() {
        Logger2.log(StringDecoder._se_v1("").intern());
        scheduleRetry();
    }

    /**
     * Only requests stops and closes the socket, which makes blocked socket reads and writes
     * throw. References are dropped later by isAllClosed() once each task has finished. Close
     * errors are ignored.
     */
    final void closeAll() {
        Logger2.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
        if (connector != null) {
            connector.stop();
        }
        if (writer != null) {
            writer.stop();
        }
        if (reader != null) {
            reader.stop();
        }
        if (socket != null) {
            try {
                if (!socket.isClosed()) {
                    socket.close();
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * A missing task counts as closed. When the result is true, every task and socket reference is
     * also cleared, so the check has side effects.
     */
    final boolean isAllClosed() {
        if (connector != null && !connector.finished) {
            return false;
        }
        if (reader != null && !reader.finished) {
            return false;
        }
        if (writer == null || writer.finished) {
            clearReferences();
            return true;
        }
        return false;
    }

    /**
     * Cancels and discards pending entries. Timed entries and the alarm are left alone on
     * brand-list devices, while queued entries are always cleared.
     */
    final void drainQueues() {
        if (!DeviceInfo.isInBrandList()) {
            NetEngine.getInstance().cancelAlarm();
            Logger2.log(StringDecoder._se_v1("").intern());
            synchronized (LOCK) {
                if (!timedTasks.isEmpty()) {
                    for (ShutdownEvent next : timedTasks) {
                        next.cancel();
                    }
                    timedTasks.clear();
                }
            }
        }
        if (!queuedTasks.isEmpty()) {
            for (ShutdownEvent next2 : queuedTasks) {
                next2.cancel();
            }
            queuedTasks.clear();
        }
    }

    /**
     * The stream wrappers are detached from the tasks as well, so any task reference still held
     * elsewhere has no stream.
     */
    private void clearReferences() {
        if (writer != null) {
            writer.output = null;
            writer = null;
        }
        if (reader != null) {
            reader.input = null;
            reader = null;
        }
        connector = null;
        socket = null;
    }

    /**
     * Starts only when there is no open socket and no connector; otherwise it just logs the socket
     * state and the connector. A successful connect posts the socket as the message object for the
     * handler.
     */
    void startConnector() {
        if (!(socket != null && !socket.isClosed()) && connector == null) {
            Logger2.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
            connector = new SocketConnector(new ConnectorListener() {
                @Override
                public final void onConnected(Socket socket) {
                    Message obtain = Message.obtain();
                    obtain.obj = socket;
                    obtain.what = SwitchType.CONNECTED - 1;
                    handler.sendMessage(obtain);
                }
                @Override
                public final void onError(Exception exception) {
                    Logger2.log(StringDecoder._se_v1("").intern() + exception.toString());
                    scheduleRetry();
                }
                @Override
                public final void onTimeout() {
                    handler.sendEmptyMessage(SwitchType.CONNECT_TIMEOUT - 1);
                }
                @Override
                public final void onFinished() {
                    handler.sendEmptyMessage(SwitchType.TASK_FINISHED - 1);
                }
            });
            NetEngine.getInstance().submit(connector, true);
            return;
        }
        Logger2.log(
                StringDecoder._se_v1("").intern() + (socket != null && !socket.isClosed()) + StringDecoder._se_v1("").intern()
                        + connector);
    }

    final void reconcile() {
        drainQueues();
        // isAllClosed() may clear references here. If any task is still running, everything is
        // closed and the tasks' finish callbacks post TASK_FINISHED messages. Otherwise the reset
        // is requested at once.
        if ((connector != null || writer != null || reader != null) && !isAllClosed()) {
            closeAll();
        } else {
            resetScheduled();
        }
    }

    private boolean isSocketOpen() {
        return socket != null && !socket.isClosed();
    }

    void retryIfIdle() {
        // Requests a reset only once every task has finished. restartPending blocks repeats until
        // onReset() clears it.
        if (isAllClosed() && !restartPending) {
            resetScheduled();
            restartPending = true;
        }
    }
}
