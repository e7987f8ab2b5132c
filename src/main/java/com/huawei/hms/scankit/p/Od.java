package com.huawei.hms.scankit.p;

/** Codabar, drawn by ZXing. */
final class Od extends ZxingWriter {
    Od() {
        super(new com.google.zxing.oned.CodaBarWriter(), com.google.zxing.BarcodeFormat.CODABAR);
    }
}
