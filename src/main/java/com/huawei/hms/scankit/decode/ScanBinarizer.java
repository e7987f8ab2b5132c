/*
 * Wraps a ScanSource and turns its luminance into black and white bits. getBlackRow thresholds one
 * row against a 45-pixel sliding window, using prefix sums so that each window sum is a single
 * subtraction. Type 0 compares each pixel with the window mean; other types go to thresholdRow,
 * which also uses a prefix sum of squares to scale the threshold by the local deviation. getMatrix
 * caches the source's black matrix, and crop builds a new binarizer over a cropped luminance
 * image.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.LuminanceImage;

public final class ScanBinarizer {

    private final ScanSource source;
    private BitMatrix matrix;

    public ScanBinarizer(ScanSource source) {
        if (source == null) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        } else {
            this.source = source;
        }
    }

    // Marks a pixel black when it is not brighter than the local mean scaled by the local deviation.
    private BitArray thresholdRow(int maxsubImgLength, int length, int[] sqCumultiveSum, int[] squareSum, byte[] matrixRow, int subLenghth) {
        BitArray array = new BitArray(length);
        // The caller fills squareSum[0], so this continues the running sum of squared pixel values
        // from index 1.
        for (int i = 1; i < length; i++) {
            squareSum[i] = squareSum[i - 1] + (matrixRow[i] & 0xff) * (matrixRow[i] & 0xff);
        }

        // Window i-22..i+22 is the difference of prefix sums at i+22 and i-23. Starting at 23
        // keeps that lower index at 0 or above.
        for (int i = subLenghth + 1; i < length - subLenghth; i++) {
            double sum = sqCumultiveSum[i + subLenghth] - sqCumultiveSum[i - subLenghth - 1];
            double sq_sum = squareSum[i + subLenghth] - squareSum[i - subLenghth - 1];
            double avg = sum / (double) maxsubImgLength;

            // Sample standard deviation of the window, dividing by n-1.
            double sqr_std = Math.sqrt((sq_sum - sum * sum / (double) maxsubImgLength) / (maxsubImgLength - 1));

            double std = sqr_std / 127;

            // With a mean of 100 and a deviation of 127, std is 1 and the threshold is 150, so
            // pixels at 150 or darker become black.
            if ((matrixRow[i] & 0xff) <= avg * (0.5f * std + 1)) {
                array.set(i);
            }
        }

        // Pixels too near either end for a full window copy the result of the nearest pixel that
        // had one.
        if (array.get(subLenghth + 1)) {
            array.setRange(0, subLenghth + 1);
        }
        if (array.get(length - subLenghth - 1)) {
            array.setRange(length - subLenghth, length);
        }
        return array;
    }

    public ScanSource getSource() {
        return source;
    }

    public ScanBinarizer crop(int left, int top, int width, int height) {
        LuminanceImage crop = source.getLuminance().crop(left, top, width, height);
        ScanSource newSource = source.withLuminance(crop);
        return new ScanBinarizer(newSource);
    }

    public BitArray getBlackRow(int y, int type) throws BarcodeException {
        int width = getHeight();
        // The 45-pixel window must fit in the row, so shorter rows throw.
        if (width < 45) {
            throw BarcodeException.getInstance();
        }
        BitArray row = new BitArray(width);
        byte[] matrixRow = new byte[width];
        getSource().getLuminance().getRow(y, matrixRow);
        int subWinLength = 45;
        int subLenPostFix = 22;
        int[] sqCumultiveSum = new int[width];
        int[] squareSum = new int[width];
        // sqCumultiveSum holds plain prefix sums of pixel values here, not squares.
        sqCumultiveSum[0] = matrixRow[0] & 0xff;
        squareSum[0] = sqCumultiveSum[0] * sqCumultiveSum[0];

        for (int i = 1; i < width; i++) {
            sqCumultiveSum[i] = sqCumultiveSum[i - 1] + (matrixRow[i] & 0xff);
        }
        if (type == 0) {
            for (int i = 23; i < width - 22; i++) {
                int sum = sqCumultiveSum[i + 22] - sqCumultiveSum[i - 22 - 1];
                // The window mean uses integer division. With a mean of 120, a pixel of 114 turns
                // black (119 < 120) but 115 does not.
                if ((matrixRow[i] & 0xff) + 5 < sum / 45) {
                    row.set(i);
                }
            }
            // Pixel 23 has the first full window, so its result fills pixels 0 to 22.
            if (row.get(23)) {
                row.setRange(0, 23);
            }

            // Pixel width-23 has the last full window, so its result fills the last 22 pixels.
            if (row.get(width - 23)) {
                row.setRange(width - 22, width);
            }
            return row;
        } else {
            return thresholdRow(subWinLength, width, sqCumultiveSum, squareSum, matrixRow, subLenPostFix);
        }

    }

    public BitArray getRow(int i, BitArray row) throws BarcodeException {
        return source.getBlackRow(i, row);
    }

    public void setMatrix(BitMatrix matrix) {
        this.matrix = matrix;
    }

    public BitMatrix getMatrix() throws BarcodeException {
        // Fetched from the source only on first use; setMatrix can preset or replace the cached
        // matrix.
        if (matrix == null) {
            matrix = source.getBlackMatrix();
        }
        return matrix;
    }

    public int getWidth() {
        return source.getWidth();
    }

    public byte[] getMatrixBytes() {
        return source.getLuminance().getMatrix();
    }

    public int getHeight() {
        return source.getHeight();
    }
}
