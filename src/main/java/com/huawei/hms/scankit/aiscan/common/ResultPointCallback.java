package com.huawei.hms.scankit.aiscan.common;

/** Hears the points a decode finds on its way. */
public interface ResultPointCallback {
    void foundPossibleResultPoint(ResultPoint point);
}
