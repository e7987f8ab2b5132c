package com.igexin.push.xfr;

import com.igexin.base.core.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The connection's place in the server list: the servers ranked by cost, the one in use
 * ({@link #version}, an index into the ranking), and the failures since the last login.
 */
public final class ComponentHandle {
    public static final String TAG = "ComponentHandle";
    public int retryCount;
    public long firstTime;
    public long lastTime;
    public TransferState state = TransferState.ACTIVE;
    public final AtomicBoolean dirty = new AtomicBoolean();
    public final Object lock = new Object();
    public int version;
    public final List<TransferInfo> sortedList = new ArrayList<>();
    public final Comparator<TransferInfo> comparator = new Comparator<TransferInfo>() {
        @Override
        public int compare(TransferInfo a, TransferInfo b) {
            return Long.compare(a.getCost(), b.getCost());
        }
    };

    public enum TransferState {
        PENDING(0), ACTIVE(1);

        public final int value;

        TransferState(int value) {
            this.value = value;
        }

        public static TransferState fromValue(int value) {
            return value == PENDING.value ? PENDING : ACTIVE;
        }
    }

    /** Takes a new list of servers, ranked, and starts again from the best. */
    public void apply(List<TransferInfo> infos) {
        synchronized (lock) {
            sortedList.clear();
            sortedList.addAll(infos);
            Collections.sort(sortedList, comparator);
            version = 0;
        }
    }

    /** The address of the server in use, or null while the list is empty. */
    public String current() {
        synchronized (lock) {
            return sortedList.isEmpty() ? null : sortedList.get(version % sortedList.size()).getKey();
        }
    }

    public void setState(TransferState state) {
        Logger2.log(TAG + " " + this.state + " -> " + state);
        this.state = state;
        dirty.set(state == TransferState.PENDING);
    }

    /** Forgets the failures: the service stops. */
    public void clear() {
        retryCount = 0;
        firstTime = 0L;
        lastTime = 0L;
    }

    /** The connection ended; it waits for the next start. */
    public void finish() {
        setState(TransferState.PENDING);
    }

    /** The login succeeded on the server in use. */
    public void reset() {
        clear();
        setState(TransferState.ACTIVE);
    }

    /** The connection was lost: one failure more. */
    public void stop() {
        long now = System.currentTimeMillis();
        if (firstTime == 0L) {
            firstTime = now;
        }
        lastTime = now;
        retryCount++;
    }

    /** After a failure the next connect goes to the next server of the ranking. */
    public void schedule() {
        synchronized (lock) {
            if (retryCount > 0 && !sortedList.isEmpty()) {
                version = (version + 1) % sortedList.size();
            }
        }
    }
}
