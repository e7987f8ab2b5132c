package com.huawei.hms.scankit.p;

/** UPC-A, drawn by ZXing. */
final class Wd extends ZxingWriter {
    Wd() {
        super(new com.google.zxing.oned.UPCAWriter(), com.google.zxing.BarcodeFormat.UPC_A);
    }
}
