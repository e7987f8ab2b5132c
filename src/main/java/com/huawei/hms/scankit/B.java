package com.huawei.hms.scankit;

import android.graphics.Bitmap;

import com.huawei.hms.ml.scan.HmsScan;

/** Takes the decode thread's results, with the frame they came from when one was kept. */
interface B {
    void a(HmsScan[] scans, Bitmap frame);
}
