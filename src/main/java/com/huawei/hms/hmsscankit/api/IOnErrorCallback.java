package com.huawei.hms.hmsscankit.api;

/** The scan's caller, as the one to be told of errors; the scan view keeps it. */
public interface IOnErrorCallback {
}
