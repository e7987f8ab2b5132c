package com.huawei.hms.scankit;

import com.huawei.hms.ml.scan.HmsScan;

/** The scan screen's own result handler: it may hold results back, and gets each set that passes. */
public interface A {
    /** Whether results are to be dropped now. */
    boolean a();

    void a(HmsScan[] scans);
}
