package com.huawei.hms.scankit.p;

/** ITF, drawn by ZXing. */
final class Ud extends ZxingWriter {
    Ud() {
        super(new com.google.zxing.oned.ITFWriter(), com.google.zxing.BarcodeFormat.ITF);
    }
}
