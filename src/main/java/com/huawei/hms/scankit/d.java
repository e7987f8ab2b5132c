package com.huawei.hms.scankit;

import android.graphics.Bitmap;

import com.huawei.hms.ml.scan.HmsScan;

/** Gives the decode thread's results to the scan view. */
final class d implements B {
    private final e scanView;

    d(e scanView) {
        this.scanView = scanView;
    }

    @Override
    public void a(HmsScan[] scans, Bitmap frame) {
        scanView.a(scans, frame);
    }
}
