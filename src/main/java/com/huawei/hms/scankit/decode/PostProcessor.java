/*
 * Holds the metadata ZXing gives a decoded QR symbol. When that metadata says the symbol was
 * mirrored, it swaps the first and third result points in place.
 */
package com.huawei.hms.scankit.decode;

import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

/** Puts a mirrored QR symbol's points back in reading order. */
public final class PostProcessor {
    private final QRCodeDecoderMetaData metaData;

    PostProcessor(QRCodeDecoderMetaData metaData) {
        this.metaData = metaData;
    }

    public void process(ResultPoint[] points) {
        // Null or fewer than three points are left alone, so the swap cannot index past the array.
        if (metaData.isMirrored() && points != null && points.length >= 3) {
            ResultPoint first = points[0];
            points[0] = points[2];
            points[2] = first;
        }
    }
}
