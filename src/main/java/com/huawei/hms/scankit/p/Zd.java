package com.huawei.hms.scankit.p;

/** PDF417, drawn by ZXing. */
final class Zd extends ZxingWriter {
    Zd() {
        super(new com.google.zxing.pdf417.PDF417Writer(), com.google.zxing.BarcodeFormat.PDF_417);
    }
}
