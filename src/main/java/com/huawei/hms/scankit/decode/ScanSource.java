package com.huawei.hms.scankit.decode;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.LuminanceImage;

/**
 * A grey image as black and white: rows by a histogram threshold, the whole image by local thresholds
 * (ZXing's hybrid binarizer performs both).
 */
public class ScanSource {
    private final LuminanceImage luminance;
    private final HybridBinarizer binarizer;

    public ScanSource(LuminanceImage luminance) {
        this.luminance = luminance;
        this.binarizer = new HybridBinarizer(ZxingBridge.toZxing(luminance));
    }

    public LuminanceImage getLuminance() {
        return luminance;
    }

    public ScanSource withLuminance(LuminanceImage image) {
        return new ScanSource(image);
    }

    public BitArray getBlackRow(int y, BitArray row) throws BarcodeException {
        try {
            return ZxingBridge.fromZxing(binarizer.getBlackRow(y, null), row);
        } catch (NotFoundException e) {
            throw BarcodeException.notFound();
        }
    }

    public BitMatrix getBlackMatrix() throws BarcodeException {
        try {
            return ZxingBridge.fromZxing(binarizer.getBlackMatrix());
        } catch (NotFoundException e) {
            throw BarcodeException.notFound();
        }
    }

    /** How many rows the readers scan: the camera's frames reach them turned, so this is the image's height. */
    public int getWidth() {
        return luminance.getHeight();
    }

    /** How long each scanned row is: the image's width. */
    public int getHeight() {
        return luminance.getWidth();
    }
}
