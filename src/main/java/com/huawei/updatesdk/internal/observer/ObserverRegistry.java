package com.huawei.updatesdk.internal.observer;

import com.huawei.updatesdk.intent.IntentWrapper;

/** The observers of download and install events. */
public interface ObserverRegistry {
    void dispatch(int type, IntentWrapper intent);

    void addObserver(UpdateObserver observer);

    void removeObserver(UpdateObserver observer);
}
