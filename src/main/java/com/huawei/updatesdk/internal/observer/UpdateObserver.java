package com.huawei.updatesdk.internal.observer;

import com.huawei.updatesdk.intent.IntentWrapper;

/** App code that hears download and install events: 1 added, 0 removed, 2 changed. */
public interface UpdateObserver {
    void onEvent(int type, IntentWrapper intent);
}
