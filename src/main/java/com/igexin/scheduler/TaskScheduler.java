/*
 * Runs push tasks through one dispatch thread that takes them from a time-ordered EventHub, runs
 * plain tasks inline and hands async ones to a WorkerPool it creates on first use. Failed tasks
 * and other schedulable items wait in a ReadyQueue, and drainTasks delivers them under the shared
 * lock to TaskHandlers registered by key. As a BroadcastReceiver the scheduler switches the active
 * flag, re-arms its AlarmManager wakeup, interrupts the dispatch thread or starts TaskExecutor
 * processing, depending on the action received. init must run before alarms can fire and before
 * the dispatch thread starts, and the constructor publishes the instance as PushTask.sScheduler.
 * Tasks sort by earlier scheduledTime, then higher order, then lower sequenceId.
 */
package com.igexin.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.io.MessageTask;
import com.igexin.net.socket.client.TaskExecutor;
import com.igexin.base.core.log.Logger2;
import com.igexin.base.core.scheduler.task.SchedulableItem;
import com.igexin.base.core.scheduler.api.TaskCallback;
import com.igexin.base.core.scheduler.api.TaskHandler;
import com.igexin.base.core.scheduler.api.TaskResultCallback;
import com.igexin.push.cmd.message.AckBean;
import com.igexin.push.cmd.message.ControlMessage;
import com.igexin.push.cmd.message.ResponseBean;
import com.igexin.push.cmd.task.LoginTask;
import com.igexin.push.cmd.task.LogoutTask;
import com.igexin.push.util.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements Comparator with compare casting both arguments to PushTask, so it only works on
 * PushTask collections; the constructor passes this instance to the EventHub twice, as receiver
 * and as comparator.
 */
public class TaskScheduler extends BroadcastReceiver implements Comparator {

    protected static final String EMPTY_PREFIX = "";
    protected static final String EMPTY_SUFFIX = "";
    protected static final String EMPTY_LABEL = "";

    public static final String EMPTY_TAG = "";

    static final byte STATE_UNKNOWN = -1;
    static final byte STATE_NONE = 0;
    static final byte STATE_ONE = 1;
    static final byte STATE_TWO = 2;
    static final byte STATE_SEVEN = 7;
    static final byte STATE_MIN = Byte.MIN_VALUE;

    /**
     * Tag for logging purpose
     */
    public static final String LOG_TAG = "";
    /**
     * Fallback lead time of 2000 ms: scheduleAlarm and scheduleExact replace a negative trigger
     * time with now plus this value.
     */
    public static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(2);

    /**
     * Guards the handlers map. register only uses tryLock, so it returns false instead of waiting
     * while drainTasks holds the lock during delivery.
     */
    final ReentrantLock lock;
    /**
     * Set true by init and by one broadcast action, false by another; scheduleAlarm does nothing
     * while it is false.
     */
    public volatile boolean active;
    public PowerManager powerManager;
    /**
     * Keeps init from running twice, which also keeps dispatchThread.start from being called a
     * second time, since Thread.start throws on a thread that has already started.
     */
    public boolean initialized;
    /**
     * All the registered handlers, keyed by the handler's key.
     */
    final HashMap<Long, TaskHandler> handlers;
    public AlarmManager alarmManager;
    public Intent wakeIntent;


    /**
     * Broadcast for the wakeup action, using this.hashCode() as request code; used by
     * scheduleAlarm and cancelWakeup and left null when init skips alarm setup.
     */
    public PendingIntent wakePendingIntent;
    public Intent exactIntent;
    /**
     * Fires the actionName broadcast; request code hashCode() + 2 keeps it apart from the wakeup
     * PendingIntent, which uses hashCode().
     */
    public PendingIntent exactPendingIntent;
    volatile long lastFireTime;
    /**
     * Decoded prefix plus the package name; receiving it makes onReceive call
     * TaskExecutor.processTasks.
     */
    public String actionName;
    /**
     * Time-ordered source that only the dispatch thread takes from; add, run2 and repeating
     * workers put tasks back into it.
     */
    public final EventHub<PushTask> taskQueue;
    /**
     * Items waiting for handler delivery. handleError pauses it for login and logout tasks, and
     * drainTasks resumes it once an AckBean has been delivered.
     */
    final ReadyQueue readyQueue;
    public final DispatchThread dispatchThread;

    /**
     * Builds the queues and the dispatch thread but starts nothing; init starts the thread.
     */
    protected TaskScheduler() {
        this.lock = new ReentrantLock();
        this.initialized = false;
        handlers = new HashMap<Long, TaskHandler>(7);
        taskQueue = new EventHub<PushTask>(this, this);
        readyQueue = new ReadyQueue();
        dispatchThread = new DispatchThread();

        // Static hand-off, so each new TaskScheduler replaces the scheduler that PushTask code
        // reaches.
        PushTask.sScheduler = this;

    }

    /**
     * Same ordering as compare. Example: two tasks due at 1000 with orders 5 and 0 give -1, so the
     * order-5 task runs first; equal times and orders fall back to sequenceId, then to the
     * hashCode difference.
     */
    private static int compareTasks(PushTask paramTask1, PushTask paramTask2) {
        if (paramTask1.scheduledTime < paramTask2.scheduledTime) {
            return -1;
        }

        if (paramTask1.scheduledTime > paramTask2.scheduledTime) {
            return 1;
        }

        if (paramTask1.order > paramTask2.order) {
            return -1;
        }

        if (paramTask1.order < paramTask2.order) {
            return 1;
        }

        if (paramTask1.sequenceId < paramTask2.sequenceId) {
            return -1;
        }

        if (paramTask1.sequenceId > paramTask2.sequenceId) {
            return 1;
        }

        return paramTask1.hashCode() - paramTask2.hashCode();
    }

    /**
     * 处理唤醒相关事件定时
     *
     */
    private void cancelWakeup() {
        // Cancels the pending wakeup alarm, if one was created, and ignores any failure from
        // AlarmManager.
        try {
            if (wakePendingIntent != null) {
                alarmManager.cancel(wakePendingIntent);
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * Stores the delay in milliseconds on the dispatch thread, for example 3 seconds becomes 3000.
     */
    private void setDelay(int paramInt, TimeUnit paramTimeUnit) {
        this.dispatchThread.timeoutLeft = TimeUnit.MILLISECONDS.convert(paramInt, paramTimeUnit);
    }

    /**
     * 初始化
     *
     */
    protected final void init(Context paramContext) {
        // Alarm and receiver setup happens only when DeviceInfo.isInBrandList() is false;
        // otherwise the alarm fields stay null and active stays false, so scheduleAlarm returns at
        // once.
        if (!initialized) {
            if (!DeviceInfo.isInBrandList()) {
                powerManager = (PowerManager) paramContext.getSystemService(StringDecoder.decode("").intern());
                active = true;
                alarmManager = (AlarmManager) paramContext.getSystemService(StringDecoder.decode("").intern());
                String wakeAction = StringDecoder.decode("").intern();
                // The wakeup and one other action get the package name appended, so only this
                // app's own broadcasts match those filters.
                paramContext.registerReceiver(this, new IntentFilter(wakeAction + paramContext.getPackageName()));
                paramContext.registerReceiver(this, new IntentFilter(StringDecoder.decode("").intern() + paramContext.getPackageName()));
                paramContext.registerReceiver(this, new IntentFilter(StringDecoder.decode("").intern()));
                paramContext.registerReceiver(this, new IntentFilter(StringDecoder.decode("").intern()));
                actionName = StringDecoder.decode("").intern() + paramContext.getPackageName();
                paramContext.registerReceiver(this, new IntentFilter(actionName));
                wakeIntent = new Intent(wakeAction + paramContext.getPackageName());
                // FLAG_UPDATE_CURRENT reuses any matching existing PendingIntent and replaces its
                // extras rather than creating a second one.
                wakePendingIntent = PendingIntent.getBroadcast(paramContext, this.hashCode(), wakeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                this.hashCode();
                exactIntent = new Intent(actionName);
                exactPendingIntent = PendingIntent.getBroadcast(paramContext, this.hashCode() + 2, exactIntent, 134217728);
                this.hashCode();
            }

            // The dispatch thread starts whether or not alarm setup ran.
            dispatchThread.start();

            try {
                // Gives the new dispatch thread a chance to run before init returns; a failure
                // here is ignored.
                Thread.yield();
            } catch (Throwable localThrowable) {
            }

            initialized = true;
        }

    }

    /**
     * Kind decides how an item is handled. A kind from -2147483647 to -1 is a PushTask: it goes to
     * the handler only if not cancelled, and it is released when accepted. A kind from 0 to
     * 2147483646 goes to the handler as is. Integer.MIN_VALUE and Integer.MAX_VALUE are never
     * passed on and give false. Example: kind -3 with cancelled set returns false without calling
     * the handler.
     */
    private static boolean dispatchItem(SchedulableItem paramSchedulableItem, TaskHandler paramTaskHandler) {
        boolean bool = false;
        int i = paramSchedulableItem.getKind();

        if (i > -2147483648 && i < 0) {
            PushTask localPushTask = (PushTask) paramSchedulableItem;

            if (!localPushTask.cancelled) {
                bool = paramTaskHandler.handle(paramSchedulableItem);
            }

            if (bool) {
                localPushTask.release();
            }

            return bool;
        }

        if (i >= 0 && i < 2147483647) {
            bool = paramTaskHandler.handle(paramSchedulableItem);
        }

        return bool;
    }

    /**
     * Delegates to the EventHub; false if the hub rejects the task.
     */
    private boolean submit(PushTask paramTask) {
        if (taskQueue != null && taskQueue.submit(paramTask)) {
            return true;
        }

        return false;
    }

    private boolean removeByClass(Class<?> paramClass) {
        if (taskQueue != null && taskQueue.removeByClass(paramClass)) {
            return true;
        }

        return false;
    }

    /**
     * Clears only the hub's lastWakeTime record, not its tasks, and returns true whenever the hub
     * exists.
     */
    private boolean clearQueue() {
        if (taskQueue != null) {
            taskQueue.lastWakeTime.clear();
            return true;
        }

        return false;
    }

    /**
     * Fills the task's priority, state, payload, callback, delay in milliseconds and result
     * callback, then queues it through add with boo as the high-priority flag.
     */
    private boolean schedule(PushTask paramTask, boolean boo, int paramInt1, long paramLong, byte paramByte,
                             Object paramObject, TaskCallback paramTaskCallback, int paramInt2, TaskResultCallback paramTaskResultCallback) {
        Objects.requireNonNull(paramTask);
        paramTask.priority = paramInt1;
        paramTask.setState(paramByte);
        paramTask.payload = paramObject;
        paramTask.callback = paramTaskCallback;
        paramTask.setDelay(paramLong, TimeUnit.MILLISECONDS);
        paramTask.setResult(paramInt2, paramTaskResultCallback);
        return add(paramTask, boo);
    }

    /**
     * Arms the wakeup alarm at a wall-clock time in milliseconds, but only while active.
     */
    public final void scheduleAlarm(long paramLong) {
        if (active) {
            Logger2.log(StringDecoder.decode("").intern() + new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault()).format(new Date(paramLong)));

            // Example: -1 becomes System.currentTimeMillis() + 2000.
            if (paramLong < 0L) {
                paramLong = System.currentTimeMillis() + TIMEOUT_MILLIS;
            }

            try {
                if (wakePendingIntent != null) {
                    // Before API 19 set is used; from 19 on setExact is tried first and set is the
                    // fallback if it throws. Any other failure is logged.
                    if (Build.VERSION.SDK_INT < 19) {
                        alarmManager.set(0, paramLong, wakePendingIntent);
                    } else {
                        try {
                            alarmManager.setExact(0, paramLong, wakePendingIntent);
                            return;
                        } catch (Throwable localThrowable2) {
                        }

                        alarmManager.set(0, paramLong, wakePendingIntent);
                    }
                }

                return;
            } catch (Throwable localThrowable1) {
                Logger2.log(StringDecoder.decode("").intern() + localThrowable1.toString());
            }

            return;
        }
    }

    /**
     * Adds the handler only if its key is unused, so the first handler for a key wins. Returns
     * false when the lock is busy, when the key is taken or on an exception.
     */
    public final boolean register(TaskHandler paramTaskHandler) {

        if (lock.tryLock()) {
            try {
                if (!this.handlers.containsKey(Long.valueOf(paramTaskHandler.getKey()))) {
                    this.handlers.put(Long.valueOf(paramTaskHandler.getKey()), paramTaskHandler);
                    return true;
                }

                return false;
            } catch (Throwable localThrowable) {
                Logger2.log(StringDecoder.decode("").intern() + localThrowable.toString());
                return false;
            } finally {
                lock.unlock();
            }

        }

        return false;

    }

    /**
     * 向队列里添加任务
     *
     * @param paramBool 是否高优先级任务
     */
    public final boolean add(PushTask paramTask, boolean paramBool) {
        // Paused or done tasks are refused and return false.
        Objects.requireNonNull(paramTask);

        if (paramTask.paused || paramTask.done) {
            return false;
        }

        paramTask.getClass().getName();
        EventHub<PushTask> localEventHub = this.taskQueue;
        // Control messages get the extreme order values: Integer.MAX_VALUE when high priority, so
        // they sort ahead of any other task due at the same time, or 0 otherwise.
        boolean localBoolean = (paramTask instanceof MessageTask) && (((MessageTask) paramTask).message instanceof ControlMessage);

        if (localBoolean) {
            if (paramBool) {
                paramTask.order = Integer.MAX_VALUE;
            } else {
                paramTask.order = 0;
            }
        } else if (paramBool) {
            // Other high-priority tasks take increasing sequence numbers. Example: two added for
            // the same time get orders 1 and 2, and the later one, with order 2, sorts first.
            paramTask.order = localEventHub.sequence.incrementAndGet();
        } else {
            paramTask.order = 0;
        }
        return localEventHub.add(paramTask);

    }

    /**
     * 执行任务
     */
    public final boolean run2(PushTask paramTask, boolean boo, boolean paramBoolean) {
        Objects.requireNonNull(paramTask);

        if (paramTask.stopped) {
            return false;
        }

        // With boo false the task is queued at normal priority; with both flags true it is queued
        // at high priority. Only boo true with paramBoolean false runs it inline on the caller's
        // thread.
        if (!boo || paramBoolean) {
            return add(paramTask, paramBoolean && boo);
        }

        paramTask.prepare();

        try {
            paramTask.execute();
            paramTask.finish();
            return true;
        } catch (Exception localException2) {

            // On failure the task is marked cancelled with its error, rolled back and reported,
            // then queued for handlers; the interrupt lets the dispatch thread leave a blocking
            // take.
            paramTask.cancelled = true;
            paramTask.error = localException2;
            paramTask.rollback();
            paramTask.notifyFailed();
            handleError(paramTask);
            interruptDispatch();

            return false;
        } finally {
            // Cancelled tasks are not released here; dispatchItem releases them once a handler
            // accepts them.
            if (!paramTask.cancelled) {
                paramTask.release();
            }

        }

    }

    /**
     * Queues an item for handler delivery. Returns false for null or for an item whose queued flag
     * is already set (drainTasks sets it when it polls an item), and throws ClassCastException for
     * anything that is not a SchedulableItem.
     */
    public final boolean handleError(Object paramObject) {
        if (paramObject == null) {
            return false;
        }

        paramObject.getClass().getName();
        paramObject.hashCode();

        try {
            if (paramObject instanceof ResponseBean) {
                paramObject.getClass().getName();
                paramObject.hashCode();
            }
        } catch (Exception localException) {
        }

        paramObject.getClass().getName();
        paramObject.hashCode();
        Logger2.log(StringDecoder.decode("").intern() + paramObject.getClass().getName() + StringDecoder.decode("").intern() + paramObject.hashCode());

        if (!(paramObject instanceof SchedulableItem)) {
            throw new ClassCastException(StringDecoder.decode("").intern());
        }

        SchedulableItem localSchedulableItem = (SchedulableItem) paramObject;
        if (localSchedulableItem.isQueued()) {
            return false;
        }

        localSchedulableItem.setQueued(false);

        // A login or logout task pauses the ready queue before it is offered; drainTasks resumes
        // the queue after it delivers an AckBean.
        if ((paramObject instanceof LogoutTask) || (paramObject instanceof LoginTask)) {
            readyQueue.pause();
            Object[] arrayOfObject = new Object[0];
            Logger2.log(StringDecoder.decode("").intern(), arrayOfObject);
        }

        readyQueue.offer(localSchedulableItem);

        return true;

    }

    /**
     * Like scheduleAlarm, but uses exactPendingIntent, is not gated on active, is skipped when
     * DeviceInfo.isInBrandList() is true, and swallows every failure without logging.
     */
    public final void scheduleExact(long paramLong) {
        if (!DeviceInfo.isInBrandList()) {
            Logger2.log(StringDecoder.decode("").intern() + new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault()).format(new Date(paramLong)));
            if (paramLong < 0L) {
                paramLong = System.currentTimeMillis() + TIMEOUT_MILLIS;
            }
            try {
                if (Build.VERSION.SDK_INT < 19) {
                    alarmManager.set(0, paramLong, exactPendingIntent);
                } else {
                    try {
                        alarmManager.setExact(0, paramLong, exactPendingIntent);
                    } catch (Exception localException) {
                        alarmManager.set(0, paramLong, exactPendingIntent);
                    }
                }
            } catch (Throwable localThrowable) {
            }
        }
    }

    /**
     * Example: A due at 500 and B due at 700 give -1 whatever their orders. With equal time and
     * order, sequenceIds 3 and 8 put the task with 3 first.
     */
    @Override
    public int compare(Object a, Object b) {

        PushTask localPushTask1 = (PushTask) a;
        PushTask localPushTask2 = (PushTask) b;
        if (localPushTask1.scheduledTime < localPushTask2.scheduledTime) {
            return -1;
        }

        if (localPushTask1.scheduledTime > localPushTask2.scheduledTime) {
            return 1;
        }

        if (localPushTask1.order > localPushTask2.order) {
            return -1;
        }

        if (localPushTask1.order < localPushTask2.order) {
            return 1;
        }

        if (localPushTask1.sequenceId < localPushTask2.sequenceId) {
            return -1;
        }

        if (localPushTask1.sequenceId > localPushTask2.sequenceId) {
            return 1;
        }

        return localPushTask1.hashCode() - localPushTask2.hashCode();
    }

    /**
     * Cancels the exact alarm if init created it; failures are ignored.
     */
    public final void cancelExact() {
        try {
            if (exactPendingIntent != null) {
                alarmManager.cancel(exactPendingIntent);
            }
        } catch (Throwable localThrowable) {
        }

    }

    /**
     * Interrupts only once until the flag is cleared. This wakes the dispatch thread from a
     * blocking take, and when the loop then holds no task it calls drainTasks.
     */
    protected final void interruptDispatch() {
        if ((this.dispatchThread != null) && (!this.dispatchThread.isInterrupted())) {
            this.dispatchThread.interrupt();
        }
    }

    /**
     * 分发队列任务
     */
    final void drainTasks() {

        while (!readyQueue.isEmpty()) {

            SchedulableItem localSchedulableItem = readyQueue.poll();
            // poll can still return null after isEmpty reported items, for instance when something
            // else took them; draining then stops.
            if (localSchedulableItem == null) {
                return;
            }

            localSchedulableItem.setQueued(true);
            // The lock stays held while handlers run, so register cannot add handlers during
            // delivery.
            lock.lock();

            boolean localBoolean = false;
            try {
                if (!this.handlers.isEmpty()) {

                    long l = localSchedulableItem.getKey();
                    // Key 0 offers the item to every handler until one accepts; HashMap iteration
                    // order is not defined, so which handler sees it first is unspecified. A
                    // nonzero key goes only to the handler with that key, and nothing happens if
                    // none is registered.
                    if (l == 0L) {
                        Iterator<TaskHandler> localIterator = this.handlers.values().iterator();
                        while (localIterator.hasNext()) {
                            TaskHandler h = localIterator.next();
                            localBoolean = dispatchItem(localSchedulableItem, h);
                            if (localBoolean) {
                                break;
                            }
                        }
                    } else {
                        TaskHandler localTaskHandler1 = this.handlers.get(Long.valueOf(l));
                        if (localTaskHandler1 != null) {
                            localBoolean = dispatchItem(localSchedulableItem, localTaskHandler1);
                        } else {
                            localBoolean = false;
                        }

                    }
                } else {
                    localBoolean = false;
                }
            } catch (Throwable localThrowable) {
                Logger2.log(StringDecoder.decode("").intern() + localThrowable.toString());
            } finally {
                // items nobody handled are released here
                if (!localBoolean) {
                    int i = localSchedulableItem.getKind();
                    // Same range dispatchItem treats as PushTask, -2147483647 to -1.
                    if (i > -2147483648 && i < 0) {
                        ((PushTask) localSchedulableItem).release();
                    }
                }

                lock.unlock();
            }

            // An AckBean ends the pause that handleError set for a login or logout task.
            if (localSchedulableItem instanceof AckBean) {
                readyQueue.resume();
                Object[] arrayOfObject2 = new Object[0];
                Logger2.log(StringDecoder.decode("").intern(), arrayOfObject2);
            }
        }
    }

    /**
     * Picks its action from the broadcast. One action sets active and re-arms the wakeup at
     * taskQueue.alarmTime when that time is positive. Another clears active. Actions starting with
     * either of two prefixes interrupt the dispatch thread, and actionName starts TaskExecutor
     * processing. Other actions are ignored.
     */
    @Override
    public final void onReceive(Context paramContext, Intent paramIntent) {

        String str2 = paramIntent.getAction();
        String str1 = StringDecoder.decode("").intern();
        if (str1.equals(str2)) {
            active = true;
            Object[] arrayOfObject1 = new Object[0];
            Logger2.log(StringDecoder.decode("").intern(), arrayOfObject1);
            if (this.taskQueue.alarmTime.get() > 0L) {
                scheduleAlarm(this.taskQueue.alarmTime.get());
                return;
            }
        } else {
            String action = paramIntent.getAction();
            String offAction = StringDecoder.decode("").intern();
            if (offAction.equals(action)) {
                active = false;
                Object[] arrayOfObject2 = new Object[0];
                Logger2.log(StringDecoder.decode("").intern(), arrayOfObject2);
                return;
            }

            if (paramIntent.getAction().startsWith(StringDecoder.decode("").intern())
                    || paramIntent.getAction().startsWith(StringDecoder.decode("").intern())) {
                Calendar.getInstance().getTime().toLocaleString();
                Logger2.log(StringDecoder.decode("").intern() + active);
                interruptDispatch();
                return;
            }

            if (actionName.equals(paramIntent.getAction())) {
                Calendar calendar = Calendar.getInstance();
                Log.i(LOG_TAG, StringDecoder.decode("").intern() + calendar.getTime().toLocaleString());
                Object[] arrayOfObject3 = new Object[0];
                Logger2.log(StringDecoder.decode("").intern(), arrayOfObject3);
                try {
                    Logger2.log(StringDecoder.decode("").intern());
                    // Any exception from processing is swallowed, so a failing run does not escape
                    // the receiver.
                    TaskExecutor.getInstance().processTasks(LOG_TAG);
                } catch (Exception localException) {
                }
            }
        }
    }

    /**
     * Pool in which tasks with a nonzero groupId go to the worker registered for that group, whose
     * private queue runs them one after another on one thread. Other tasks are handed over through
     * a SynchronousQueue or given a new thread. Trace with maxThreads 0: the first task finds
     * activeCount 0 >= 0, offer fails with no waiting worker, and tryStartWorkerBounded starts a
     * thread with the task as firstTask, making activeCount 1.
     */
    final class WorkerPool {
        final ReentrantLock lock = new ReentrantLock();
        /**
         * SynchronousQueue holds no elements: offer succeeds only when a worker is blocked in
         * takeTask.
         */
        final BlockingQueue<PushTask> queue = new SynchronousQueue<PushTask>();
        /**
         * Maps a groupId to its worker under lock. createThread adds entries, and pollTask and
         * workerFinished remove them.
         */
        final HashMap<Integer, WorkerPool.Worker> workers = new HashMap<Integer, WorkerPool.Worker>();
        /**
         * Sixty seconds: how long an idle worker waits for a group task in pollTask, and for a
         * shared task in takeTask when activeCount exceeds maxThreads.
         */
        volatile long keepAliveNanos = TimeUnit.SECONDS.toNanos(60L);
        volatile int activeCount;
        /**
         * Core size, starting at 0, so tryStartWorker declines until it is raised and most new
         * threads come from tryStartWorkerBounded.
         */
        volatile int maxThreads = 0;
        ThreadFactory threadFactory = new NamedThreadFactory();
        /**
         * Upper bound on activeCount for tryStartWorkerBounded.
         */
        volatile int maxQueued = Integer.MAX_VALUE;

        public WorkerPool() {
        }

        /**
         * 获取已有线程或创建线程，提交任务到线程池或已存在的分组线程
         *
         * @param task
         */
        private void enqueueToWorker(PushTask task) {

            Objects.requireNonNull(task);

            if (task.groupId != 0) {
                this.lock.lock();
                try {

                    WorkerPool.Worker localObject1 = this.workers.get(Integer.valueOf(task.groupId));
                    if (localObject1 != null) {
                        localObject1.localQueue.offer(task);
                        return;
                    }
                } finally {
                    this.lock.unlock();
                }
            }

            if ((this.activeCount >= this.maxThreads) || (!tryStartWorker(task)))
                if (this.queue.offer(task)) {
                    if (this.activeCount == 0)
                        startWorker();
                } else
                    tryStartWorkerBounded(task);

        }

        /**
         * 提交任务到线程池
         *
         */
        private void enqueueFallback(PushTask task) {
            if ((this.activeCount >= this.maxThreads) || (!tryStartWorker(task))) {
                if (!this.queue.offer(task)) {
                    tryStartWorkerBounded(task);
                    return;
                }
                if (this.activeCount == 0)
                    startWorker();
            }
        }

        /**
         * Callers must hold lock, since it changes workers and activeCount. The group entry is
         * written before the thread starts, so later tasks of the same group find this worker.
         */
        private Thread createThread(PushTask paramPushTask) {
            Worker localWorker = new Worker(paramPushTask);

            if ((paramPushTask != null) && (paramPushTask.groupId != 0)) {
                this.workers.put(Integer.valueOf(paramPushTask.groupId), localWorker);
            }
            Thread localThread = this.threadFactory.newThread(localWorker);
            if (localThread != null) {
                this.activeCount += 1;
            }

            return localThread;
        }

        /**
         * Allows one thread even when maxThreads is 0, via Math.max; the thread is built under the
         * lock but started after it is released.
         */
        final void startWorker() {
            Thread localObject2;
            lock.lock();
            try {
                localObject2 = null;

                if ((this.activeCount < Math.max(this.maxThreads, 1)) && (!this.queue.isEmpty())) {
                    localObject2 = createThread(null);
                }
            } finally {
                lock.unlock();
            }

            if (localObject2 != null) {
                localObject2.start();
            }
        }

        /**
         * Starts a worker carrying the task only while activeCount is below maxThreads; true if a
         * thread was started.
         */
        final boolean tryStartWorker(PushTask paramPushTask) {
            Thread localObject2;
            lock.lock();
            try {

                localObject2 = null;
                if (this.activeCount < this.maxThreads) {
                    localObject2 = createThread(paramPushTask);
                }
            } finally {
                lock.unlock();
            }

            if (localObject2 != null) {
                localObject2.start();
                return true;
            }

            return false;
        }

        /**
         * Lowers activeCount. If no workers remain and shared tasks are waiting, a replacement
         * thread starts. Otherwise a worker whose private queue still has tasks gets true and
         * keeps looping. In the remaining cases its group entry is removed and false returned.
         */
        final boolean workerFinished(WorkerPool.Worker paramWorker) {
            lock.lock();

            try {
                this.activeCount -= 1;
                if (this.activeCount == 0 && !this.queue.isEmpty()) {
                    Thread localThread = createThread(null);
                    if (localThread != null) {
                        localThread.start();
                    }
                } else if (!paramWorker.localQueue.isEmpty()) {
                    return true;
                }
                workers.remove(Integer.valueOf(paramWorker.threadId));

            } finally {
                lock.unlock();
            }
            return false;
        }

        /**
         * Above maxThreads it waits at most keepAliveNanos and returns null on timeout, so surplus
         * workers end; at or below it blocks indefinitely. Interrupts are ignored and the wait is
         * retried.
         */
        final PushTask takeTask() {
            for (; ; ) {
                try {
                    PushTask localObject;
                    do {
                        localObject = this.activeCount > this.maxThreads
                                ? this.queue.poll(this.keepAliveNanos, TimeUnit.NANOSECONDS)
                                : this.queue.take();
                        if (localObject != null) {
                            return localObject;
                        }
                    } while (!this.queue.isEmpty());

                    return null;
                } catch (InterruptedException localInterruptedException) {
                }
            }
        }

        /**
         * Starts a worker carrying the task while activeCount is below maxQueued.
         */
        final boolean tryStartWorkerBounded(PushTask task) {
            Thread localObject2;
            lock.lock();
            try {

                localObject2 = null;
                if (this.activeCount < this.maxQueued) {
                    localObject2 = createThread(task);
                }
            } finally {
                lock.unlock();
            }

            if (localObject2 != null) {
                localObject2.start();
                return true;
            }

            return false;
        }


        /**
         * Names threads with a decoded prefix followed by a counter starting at 1.
         */
        final class NamedThreadFactory implements ThreadFactory {
            final AtomicInteger counter = new AtomicInteger(0);

            public NamedThreadFactory() {
            }

            @Override
            public final Thread newThread(Runnable runnable) {
                return new Thread(runnable, StringDecoder.decode("").intern()
                        + counter.incrementAndGet());
            }
        }

        /**
         * threadId holds the groupId the worker serves, 0 meaning none; localQueue receives that
         * group's later tasks.
         */
        final class Worker implements Runnable {
            final BlockingQueue<PushTask> localQueue;
            PushTask currentTask;
            volatile int threadId;
            volatile boolean running;
            PushTask firstTask;

            public Worker(PushTask firstTask) {
                this.firstTask = firstTask;
                this.localQueue = new LinkedBlockingQueue<PushTask>();
            }

            private void clearLocal() {
                this.localQueue.clear();
                currentTask = null;
            }

            /**
             * Runs one task with the same failure handling as run; the loop body executes once.
             * The worker takes the task's group if it has none yet.
             */
            private void runTask(PushTask localPushTask) {

                if (this.threadId == 0) {
                    this.threadId = localPushTask.groupId;
                }
                boolean attemptCompensation = true;
                while (attemptCompensation) {
                    try {

                        localPushTask.execute();

                        localPushTask.finish();

                    } catch (Exception localException2) {
                        Logger2.log(StringDecoder.decode("").intern() + localException2.toString());

                        localPushTask.cancelled = true;
                        localPushTask.error = localException2;
                        localPushTask.notifyFailed();
                        localPushTask.rollback();

                        handleError(localPushTask);
                        interruptDispatch();

                    } finally {

                        if (!localPushTask.cancelled) {
                            localPushTask.release();
                        }

                        // repeatable tasks with a schedule go back to the queue for their next time
                        if (!localPushTask.done && localPushTask.repeatable && localPushTask.scheduledTime != 0L) {
                            taskQueue.add(localPushTask);
                        }

                    }
                    localPushTask = null;
                    attemptCompensation = false;
                }
            }

            /**
             * Only group workers wait on the private queue. On timeout, emptiness is checked again
             * under lock, because dispatch offers group tasks under that same lock; a task
             * arriving after the timeout is then not stranded. The worker is unregistered and
             * falls back to the shared queue.
             */
            private PushTask pollTask() {
                while (this.threadId != 0) {
                    try {
                        PushTask localPushTask2 = this.localQueue.poll(keepAliveNanos, TimeUnit.NANOSECONDS);
                        if (localPushTask2 != null) {
                            return localPushTask2;
                        }
                        if (this.localQueue.isEmpty()) {
                            lock.lock();
                            try {
                                if (!this.localQueue.isEmpty()) {
                                    continue;
                                }
                                workers.remove(Integer.valueOf(this.threadId));
                                this.threadId = 0;
                            } finally {
                                lock.unlock();
                            }

                            return null;
                        }
                    } catch (InterruptedException ignored) {
                    }
                }

                return null;
            }

            /**
             * Runs the first task, then group tasks, then shared tasks until takeTask gives null,
             * and lets workerFinished decide whether to loop again. A Throwable that is not an
             * Exception updates the pool and is rethrown, ending the thread.
             */
            @Override
            public final void run() {

                boolean keepRunning = true;
                while (keepRunning) {
                    try {
                        try {
                            PushTask localPushTask1 = this.firstTask;
                            this.firstTask = null;
                            while (true) {
                                if (localPushTask1 == null) {
                                    localPushTask1 = pollTask();
                                    if (localPushTask1 == null) {
                                        localPushTask1 = takeTask();
                                        if (localPushTask1 == null) {
                                            break;
                                        }
                                    }
                                }
                                this.currentTask = null;

                                // A worker adopts the group of the first task it runs when it has
                                // none.
                                if (this.threadId == 0) {
                                    this.threadId = localPushTask1.groupId;
                                }

                                boolean bool = true;
                                PushTask localPushTask2 = localPushTask1;
                                while (bool) {
                                    try {

                                        localPushTask2.execute();

                                        localPushTask2.finish();

                                    } catch (Exception localException2) {
                                        Logger2.log(StringDecoder.decode("").intern() + localException2.toString());

                                        localPushTask2.cancelled = true;
                                        localPushTask2.error = localException2;
                                        localPushTask2.notifyFailed();
                                        localPushTask2.rollback();

                                        handleError(localPushTask2);
                                        interruptDispatch();
                                    } finally {
                                        if (!localPushTask2.cancelled) {
                                            localPushTask2.release();
                                        }

                                        // Repeatable, not-done tasks with a schedule go back to
                                        // the EventHub for their next time.
                                        if (!localPushTask2.done && localPushTask2.repeatable && localPushTask2.scheduledTime != 0L) {
                                            taskQueue.add(localPushTask2);
                                        }
                                    }
                                    bool = false;
                                    localPushTask2 = null;
                                }
                                this.currentTask = localPushTask1;
                                localPushTask1 = null;
                            }
                        } catch (Exception localException1) {
                            Logger2.log(StringDecoder.decode("").intern() + localException1.toString());
                        }
                    } catch (Throwable localThrowable) {
                        if (!workerFinished(this)) {
                            clearLocal();
                        }
                        throw localThrowable;
                    }

                    keepRunning = workerFinished(this);
                    if (!keepRunning) {
                        clearLocal();
                    }
                }
            }
        }
    }


    /**
     * Sole consumer of taskQueue. Runs non-async tasks on this thread, sends async ones to the
     * pool it creates on first need, and drains the ready queue after each inline task.
     */
    public final class DispatchThread extends Thread {


        long timeoutRight;
        long timeoutLeft;
        WorkerPool pool;
        /**
         * Loop condition of run; clearing it ends the loop after the current pass.
         */
        volatile boolean running;

        public DispatchThread() {
            running = true;
            setName(StringDecoder.decode("").intern());
        }

        private void reset() {

        }

        @Override
        public final void run() {

            // Nice value -2, slightly higher priority than the default of 0.
            android.os.Process.setThreadPriority(-2);

            EventHub<PushTask> localEventHub = taskQueue;
            PushTask localPushTask = null;
            // -1: a task was taken and waits to be run, 1: take the next task
            int i = 1;
            while (this.running) {

                if (i == -1) {
                    i = 1;
                    try {
                        // prepare runs on this thread even for tasks that later run in the pool.
                        localPushTask.prepare();
                        localPushTask.getClass().getName();
                        localPushTask.hashCode();

                        if (localPushTask.isAsync()) {
                            if (this.pool == null) {
                                this.pool = new WorkerPool();
                            }

                            localPushTask.getClass().getName();

                            WorkerPool workerPool = this.pool;

                            // The lookup and offer run under the pool lock so a group worker
                            // cannot unregister in between.
                            if (localPushTask.groupId != 0) {
                                workerPool.lock.lock();

                                try {
                                    WorkerPool.Worker localObject1 = workerPool.workers.get(Integer.valueOf(localPushTask.groupId));
                                    if (localObject1 != null) {
                                        localObject1.localQueue.offer(localPushTask);
                                        localPushTask = null;
                                        continue;
                                    }
                                } finally {
                                    workerPool.lock.unlock();
                                }
                            }

                            // Core thread first, then hand-off to a worker waiting in takeTask,
                            // else a new thread bounded by maxQueued.
                            if (((workerPool.activeCount >= workerPool.maxThreads) || (!workerPool.tryStartWorker(localPushTask)))) {

                                if (workerPool.queue.offer(localPushTask)) {
                                    if ((workerPool.activeCount == 0))
                                        workerPool.startWorker();
                                } else {

                                    workerPool.tryStartWorkerBounded(localPushTask);
                                }
                            }
                            localPushTask = null;
                            continue;
                        }

                        // A repeatable task with scheduledTime 0 is logged and skipped: it is
                        // neither executed nor re-added here.
                        if (localPushTask.repeatable && localPushTask.scheduledTime == 0L) {
                            Logger2.log(StringDecoder.decode("").intern() + localPushTask + StringDecoder.decode("").intern());
                            continue;
                        }
                    } catch (Exception localException3) {
                        // A failure in prepare or routing drops the task after logging.
                        Logger2.log(StringDecoder.decode("").intern() + localException3.toString());
                        continue;
                    }

                    try {

                        localPushTask.execute();

                        localPushTask.finish();

                    } catch (Exception localException1) {
                        Logger2.log(StringDecoder.decode("").intern() + localException1.toString());

                        localPushTask.cancelled = true;
                        localPushTask.error = localException1;
                        localPushTask.notifyFailed();
                        localPushTask.rollback();

                        // Failures here go straight to readyQueue, without handleError's
                        // queued-flag check or the login and logout pause.
                        TaskScheduler.this.readyQueue.offer(localPushTask);
                    } finally {
                        // Handler delivery runs right after each inline task, whether it succeeded
                        // or failed.
                        TaskScheduler.this.drainTasks();

                        if (!localPushTask.cancelled) {
                            localPushTask.release();
                        }

                        // Every task not done and not paused is re-added with order 0, so a
                        // high-priority task loses its place on its next run.
                        if (!localPushTask.done && !localPushTask.paused) {
                            localPushTask.order = 0;
                            localEventHub.add(localPushTask);
                        }
                    }

                    localPushTask = null;
                }

                try {
                    // Exceptions from take are ignored.
                    localPushTask = localEventHub.take();

                    localPushTask.getClass().getSimpleName();
                } catch (Exception localException2) {
                }

                if (localPushTask != null) {
                    // Tasks already done or stopped are dropped without running.
                    if (!localPushTask.done && !localPushTask.stopped) {
                        i = -1;
                        continue;
                    }
                    localPushTask = null;
                    continue;
                }

                // Reached when take yielded nothing; ready items are delivered instead.
                TaskScheduler.this.drainTasks();
            }
            // Runs once the loop ends, clearing the hub's wake-time record.
            localEventHub.lastWakeTime.clear();

        }

    }

}
