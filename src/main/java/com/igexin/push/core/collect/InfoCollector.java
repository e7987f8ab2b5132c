package com.igexin.push.core.collect;

import com.igexin.push.core.CoreUtil;
import com.igexin.push.core.GlobalState;

/** Collects the device's description once a day; a change from the saved one brings a device report. */
public final class InfoCollector {
    private static final InfoCollector INSTANCE = new InfoCollector();

    private InfoCollector() {
    }

    public static InfoCollector getInstance() {
        return INSTANCE;
    }

    public void collect() {
        GlobalState.lastCollectTime = System.currentTimeMillis();
        GlobalState.currentDeviceInfo = CoreUtil.describe(GlobalState.context);
    }
}
