/*
 * Draws Code 128 by passing ZXing's Code128Writer and format to ZxingWriter.
 */
package com.huawei.hms.scankit.p;

/** Code 128, drawn by ZXing. */
final class Pd extends ZxingWriter {
    Pd() {
        super(new com.google.zxing.oned.Code128Writer(), com.google.zxing.BarcodeFormat.CODE_128);
    }
}
