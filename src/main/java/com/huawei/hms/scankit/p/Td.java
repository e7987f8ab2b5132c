package com.huawei.hms.scankit.p;

/** EAN-8, drawn by ZXing. */
final class Td extends ZxingWriter {
    Td() {
        super(new com.google.zxing.oned.EAN8Writer(), com.google.zxing.BarcodeFormat.EAN_8);
    }
}
