package com.igexin.scheduler;

import com.igexin.base.core.scheduler.task.SchedulableItem;
import com.igexin.push.cmd.message.AckBean;
import com.igexin.push.cmd.message.Packet;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Items ready for the handlers. While paused (a login or logout is under way) server packets wait until the login
 * ack comes; then they go in their order, the ack after the packets the server sent before it.
 */
final class ReadyQueue {
    private final LinkedList<SchedulableItem> items = new LinkedList<>();
    private boolean paused;

    synchronized void offer(SchedulableItem item) {
        items.add(item);
    }

    synchronized SchedulableItem poll() {
        if (!paused) {
            return items.poll();
        }
        for (SchedulableItem item : items) {
            if (item instanceof AckBean) {
                return items.poll();
            }
        }
        for (Iterator<SchedulableItem> it = items.iterator(); it.hasNext(); ) {
            SchedulableItem item = it.next();
            if (!(item instanceof Packet)) {
                it.remove();
                return item;
            }
        }
        return null;
    }

    synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    synchronized void pause() {
        paused = true;
    }

    synchronized void resume() {
        paused = false;
    }
}
