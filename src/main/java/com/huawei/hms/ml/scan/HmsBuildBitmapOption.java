package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;

/** How a barcode bitmap is built: its margin, code and background colours (-1: the defaults), a logo, a QR level. */
public class HmsBuildBitmapOption {
    public int margin = 1;
    public int bimapColor = -1;
    public int bitmapBackgroundColor = -1;
    public Bitmap logoBitmap;
    public ErrorCorrectionLevel QRErrorCorrection;

    /** A QR code's error correction level. */
    public enum ErrorCorrectionLevel {
        L("L"), M("M"), Q("Q"), H("H");

        public final String value;

        ErrorCorrectionLevel(String value) {
            this.value = value;
        }
    }
}
