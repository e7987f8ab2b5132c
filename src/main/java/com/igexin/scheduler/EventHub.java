package com.igexin.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/** The scheduler's time-ordered task queue; take() waits for the first task that is due. */
public final class EventHub<T extends PushTask> {
    private final TaskScheduler scheduler;
    private final Comparator<Object> comparator;
    /** The pending tasks, kept in the scheduler's order. */
    public final List<T> lastWakeTime = new ArrayList<>();
    /** When the next delayed task is due, 0 when none. */
    public final AtomicLong alarmTime = new AtomicLong();
    public final AtomicInteger sequence = new AtomicInteger();

    @SuppressWarnings("unchecked")
    public EventHub(TaskScheduler scheduler, Comparator comparator) {
        this.scheduler = scheduler;
        this.comparator = comparator;
    }

    /** Adds the task, or re-sorts it when it is queued already (its time changed). */
    public synchronized boolean submit(T task) {
        if (lastWakeTime.remove(task)) {
            alarmTime.set(0L);
        }
        return add(task);
    }

    public synchronized boolean add(T task) {
        lastWakeTime.add(task);
        lastWakeTime.sort(comparator);
        notifyAll();
        return true;
    }

    public synchronized boolean removeByClass(Class<?> type) {
        boolean removed = false;
        for (Iterator<T> it = lastWakeTime.iterator(); it.hasNext(); ) {
            if (type.isInstance(it.next())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    public boolean unregister(Class<?> type) {
        return removeByClass(type);
    }

    /** Cancels and drops the queued tasks of the type. */
    public synchronized boolean cancel(Class<?> type) {
        for (T task : lastWakeTime) {
            if (type.isInstance(task)) {
                task.cancelled = true;
                task.done = true;
            }
        }
        return removeByClass(type);
    }

    /** Waits for the first due task; null when interrupted, so the caller can drain ready items. */
    public synchronized T take() throws InterruptedException {
        while (true) {
            if (lastWakeTime.isEmpty()) {
                alarmTime.set(0L);
                wait();
                continue;
            }
            T head = lastWakeTime.get(0);
            long wait = head.scheduledTime - System.currentTimeMillis();
            if (wait <= 0) {
                lastWakeTime.remove(0);
                return head;
            }
            if (alarmTime.getAndSet(head.scheduledTime) != head.scheduledTime) {
                scheduler.scheduleAlarm(head.scheduledTime);
            }
            wait(wait);
        }
    }
}
