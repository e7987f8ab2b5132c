/*
 * Fans update events out to a process-wide set of observers: callers register and unregister
 * through the registry from getListeners, and the singleton's notify methods push an event code
 * plus an intent to every registered observer. The observer list is the only shared state, and
 * each access to it holds the list's own lock.
 */
package com.huawei.updatesdk.internal.observer;

import apkmanager.stringen.v1.Hae80890c;

import com.huawei.updatesdk.support.log.UpdateLog;
import com.huawei.updatesdk.intent.IntentWrapper;

import java.util.ArrayList;
import java.util.List;

public final class ListenerHub {
    private static final ObserverRegistry listeners = new ObserverRegistry() {

        // Guarded by synchronizing on itself; holds each observer at most once, in registration
        // order.
        private final List<UpdateObserver> observers = new ArrayList<>();

        @Override
        public void dispatch(int type, IntentWrapper intent) {
            synchronized (observers) {
                // Iterates a copy so that an observer which adds or removes observers inside
                // onEvent does not disturb the loop.
                for (UpdateObserver observer : new ArrayList<>(observers)) {
                    observer.onEvent(type, intent);
                }
            }
        }

        @Override
        public void addObserver(UpdateObserver observer) {
            synchronized (observers) {
                // Null observers are ignored rather than stored.
                if (observer == null) {
                    return;
                }
                // contains uses equals, so an observer equal to one already registered is not
                // added again.
                if (!observers.contains(observer)) {
                    try {
                        observers.add(observer);
                    } catch (UnsupportedOperationException e) {
                        UpdateLog.error(Hae80890c._se_v1("").intern(), Hae80890c._se_v1("").intern());
                    } catch (ClassCastException e) {
                        UpdateLog.error(Hae80890c._se_v1("").intern(), Hae80890c._se_v1("").intern());
                    } catch (IllegalArgumentException e) {
                        UpdateLog.error(Hae80890c._se_v1("").intern(), Hae80890c._se_v1("").intern());
                    }
                }
            }
        }

        @Override
        public void removeObserver(UpdateObserver observer) {
            synchronized (observers) {
                try {
                    observers.remove(observer);
                } catch (UnsupportedOperationException e) {
                    UpdateLog.error(Hae80890c._se_v1("").intern(), Hae80890c._se_v1("").intern());
                }
            }
        }
    };

    private static ListenerHub instance = new ListenerHub();

    private ListenerHub() {
    }

    public static ObserverRegistry getListeners() {
        return listeners;
    }

    public static ListenerHub getInstance() {
        return instance;
    }

    /**
     * Sends event code 1, while notifyRemoved sends 0 and notifyChanged sends 2, so observers tell
     * events apart by the int passed to onEvent.
     */
    public void notifyAdded(IntentWrapper intent) {
        listeners.dispatch(1, intent);
    }

    public void notifyRemoved(IntentWrapper intent) {
        listeners.dispatch(0, intent);
    }

    public void notifyChanged(IntentWrapper intent) {
        listeners.dispatch(2, intent);
    }
}
