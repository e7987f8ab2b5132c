package com.huawei.hms.scankit.p;

/** Aztec, drawn by ZXing. */
final class rd extends ZxingWriter {
    rd() {
        super(new com.google.zxing.aztec.AztecWriter(), com.google.zxing.BarcodeFormat.AZTEC);
    }
}
