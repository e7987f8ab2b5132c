package com.huawei.hms.scankit.p;

/** UPC-E, drawn by ZXing. */
final class Yd extends ZxingWriter {
    Yd() {
        super(new com.google.zxing.oned.UPCEWriter(), com.google.zxing.BarcodeFormat.UPC_E);
    }
}
