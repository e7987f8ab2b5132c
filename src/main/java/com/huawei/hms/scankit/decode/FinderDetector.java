/*
 * Locates a QR symbol in a binarised image. The matrix is converted to ZXing's form and ZXing's QR
 * Detector runs on it. The sampled module grid and its points are then converted back through
 * ZxingBridge.
 */
package com.huawei.hms.scankit.decode;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.qrcode.detector.Detector;
import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DetectorResult;

import java.util.Map;

/** Finds a QR symbol's finder patterns and samples its modules (ZXing's QR detector performs it). */
public final class FinderDetector {
    private final BitMatrix image;

    public FinderDetector(BitMatrix image) {
        this.image = image;
    }

    public DetectorResult detect(Map<DecodeHintType, ?> hints) throws BarcodeException {
        try {
            com.google.zxing.common.DetectorResult found = new Detector(ZxingBridge.toZxing(image)).detect();
            return new DetectorResult(ZxingBridge.fromZxing(found.getBits()), ZxingBridge.fromZxing(found.getPoints()), 0);
        } catch (NotFoundException | FormatException e) {
            throw BarcodeException.notFound();
        }
    }
}
