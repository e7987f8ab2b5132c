package com.huawei.hms.scankit.aiscan.common;

/** A running count against its maximum. */
public interface Tracker {
    int getValue();

    int getMax();
}
