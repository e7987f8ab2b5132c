package com.huawei.hms.scankit.aiscan.common;

/** A decoded barcode, as the scan front hands it on. */
public class Result extends DecodeResult {
    public Result(String text, byte[] rawBytes, ResultPoint[] points, BarcodeFormat format) {
        super(text, rawBytes, points, format);
    }
}
