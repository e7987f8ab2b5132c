package com.huawei.hms.scankit.decode;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/** Draws a text as a barcode of a format, at least {@code width} x {@code height}. */
public interface BarcodeWriter {
    BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHint, ?> hints)
            throws WriterException;
}
