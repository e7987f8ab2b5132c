package com.huawei.agconnect;

/** The region whose servers an AGConnect request goes to. */
public enum AGCRoutePolicy {
    UNKNOWN, CHINA, GERMANY, RUSSIA, SINGAPORE
}
