/*
 * Decodes a two-dimensional matrix symbol. FinderDetector locates the symbol and samples it into
 * bits, and MatrixDecoder turns those bits into text. Three corner finder patterns are also
 * checked, so that a symbol which will not decode can still be reported by its location. Shared
 * static state in DecodeState is read and written throughout: the attempt counter, the rotation,
 * strictMode, the flags array and the divisors stack. The static mark methods set
 * DecodeState.flags from a Tracker's value and maximum.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;
import com.huawei.hms.scankit.aiscan.common.Decoder;
import com.huawei.hms.scankit.aiscan.common.DecoderResult;
import com.huawei.hms.scankit.aiscan.common.DetectorResult;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.Tracker;

import java.util.Map;

public class FinderDecoder implements Decoder {
    private final MatrixDecoder decoder = new MatrixDecoder();

    @Override
    public final DecodeResult decode(ScanBinarizer image, Map<DecodeHintType, ?> hints)
            throws BarcodeException {
        // Counts every call, including calls that end in notFound.
        DecodeState.attempts++;
        DetectorResult detectorResult;
        try {
            FinderDetector detector = new FinderDetector(image.getMatrix());
            detectorResult = detector.detect(hints);
        } catch (BarcodeException e) {
            throw BarcodeException.notFound();
        }
        // Besides counting, this call stores the detected rotation in DecodeState.
        int validPatternCount = countValidPatterns(detectorResult);
        boolean possibleFinderPattern = validPatternCount > 0;

        boolean decodeIgnoringErrors;
        DecoderResult decoderResult;
        // Every exception from decoding is caught, not only BarcodeException, and marks the decode
        // as failed.
        try {
            decoderResult = decoder.decode(detectorResult.getBits(), hints);
            decodeIgnoringErrors = false;
        } catch (Exception ignored) {
            decoderResult = null;
            decodeIgnoringErrors = true;
        }

        // A symbol that could not be decoded is still reported by its points when finder patterns were seen.
        if (DecodeState.strictMode
            && decodeIgnoringErrors
            && validPatternCount >= 2) {
            return new DecodeResult(null, null, detectorResult.getPoints(), BarcodeFormat.k);
        } else if (!DecodeState.strictMode && decodeIgnoringErrors && possibleFinderPattern) {
            return new DecodeResult(null, null, detectorResult.getPoints(), BarcodeFormat.k);
        }

        // Reached with a failed decode only when too few corners matched, for example strict mode
        // with one match.
        if (decodeIgnoringErrors) {
            throw BarcodeException.notFound();
        }
        if (decoderResult == null) {
            return null;
        }
        ResultPoint[] points = detectorResult.getResultPoints();
        // A PostProcessor extra is given the result points before the result is built.
        if (decoderResult.getExtra() instanceof PostProcessor) {
            ((PostProcessor) decoderResult.getExtra()).process(points);
        }
        DecodeResult result = new DecodeResult(
                decoderResult.getText(),
                decoderResult.getRawBytes(),
                points, BarcodeFormat.k);
        // The detector's getPoints set is stored as well, the same set used by the location-only
        // results above.
        result.setPoints(detectorResult.getPoints());
        return result;
    }

    // Counts the three corners whose surrounding modules match the expected pattern.
    private int countValidPatterns(DetectorResult detectorResult) {
        // Side effect: the rotation is recorded here even though the method's name suggests a pure
        // count.
        DecodeState.rotation = detectorResult.getRotation();
        BitMatrix bitMatrix = detectorResult.getBits();
        int[] xList = new int[3];
        xList[0] = 3;
        // The three corners are 3 in from the edges: for a 21 by 21 matrix they are (3,3), (17,3)
        // and (3,17). x is taken from the height and y from the width.
        xList[1] = bitMatrix.getHeight() - 4;
        xList[2] = 3;
        int[] yList = {3, 3, bitMatrix.getWidth() - 4};
        int validCount = 0;
        for (int i = 0; i < 3; i++) {
            boolean isCurrentPatternValid = checkPattern(bitMatrix, xList[i], yList[i]);
            if (isCurrentPatternValid) {
                validCount++;
            }
        }
        return validCount;
    }

    private boolean checkPattern(BitMatrix bitMatrix, int x, int y) {
        if (bitMatrix == null) {
            return false;
        } else {
            // Matrices smaller than 21 on either side are rejected before any get call.
            if (bitMatrix.getWidth() < 21 || bitMatrix.getHeight() < 21) {
                return false;
            }
        }

        // Thirteen cells are tested: the centre, then in each of the four directions a dark cell
        // at distance 1, a light cell at distance 2 and a dark cell at distance 3.
        int count = 0;

        if (bitMatrix.get(x, y)) {
            count++;
        }

        if (bitMatrix.get(x + 1, y)) {
            count++;
        }

        if (!bitMatrix.get(x + 2, y)) {
            count++;
        }

        if (bitMatrix.get(x + 3, y)) {
            count++;
        }

        if (bitMatrix.get(x - 1, y)) {
            count++;
        }

        if (!bitMatrix.get(x - 2, y)) {
            count++;
        }

        if (bitMatrix.get(x - 3, y)) {
            count++;
        }

        if (bitMatrix.get(x, y + 1)) {
            count++;
        }

        if (!bitMatrix.get(x, y + 2)) {
            count++;
        }

        if (bitMatrix.get(x, y + 3)) {
            count++;
        }

        if (bitMatrix.get(x, y - 1)) {
            count++;
        }

        if (!bitMatrix.get(x, y - 2)) {
            count++;
        }

        if (bitMatrix.get(x, y - 3)) {
            count++;
        }

        // At least 11 of the 13 tests must pass, so up to two mismatched cells are tolerated.
        if (count > 10) {
            return true;
        }
        return false;
    }

    public static void markFormatFlag(Tracker t) {
        int pixelSum = t.getValue();
        int maxSize = t.getMax();
        // The flag is set only when the value has reached the maximum and that maximum equals this
        // constant. It is never cleared here.
        if (pixelSum == maxSize && maxSize == 805) {
            DecodeState.flags[0] = true;
        }
    }

    public static void markByResultPoints(Tracker t, DecodeResult result) {
        boolean valid = false;
        int pixelSum = t.getValue();
        int maxSize = t.getMax();
        // Divisors are popped until one divides pixelSum, and zeros are skipped. With pixelSum 12
        // and a stack of 5 then 4, both are consumed, 4 matches, and anything below stays on the
        // stack.
        while (DecodeState.divisors.size() != 0) {
            int d = DecodeState.divisors.pop();
            if (d != 0 && pixelSum % d == 0) {
                valid = true;
                break;
            }
        }

        if (pixelSum == maxSize && valid) {
            if (result != null && result.getResultPoints() != null) {
                // The bounding box is built from the first three result points, so at least three
                // must be present.
                float left = Math.min(Math.min(result.getResultPoints()[0].getX(), result.getResultPoints()[1].getX()), result.getResultPoints()[2].getX());
                float right = Math.max(Math.max(result.getResultPoints()[0].getX(), result.getResultPoints()[1].getX()), result.getResultPoints()[2].getX());
                float top = Math.min(Math.min(result.getResultPoints()[0].getY(), result.getResultPoints()[1].getY()), result.getResultPoints()[2].getY());
                float bottom = Math.max(Math.max(result.getResultPoints()[0].getY(), result.getResultPoints()[1].getY()), result.getResultPoints()[2].getY());

                // Because pixelSum equals maxSize here, the threshold is 0.8 × maxSize². With
                // maxSize 100, a 90 by 90 box (area 8100) beats 8000 and sets the flag.
                if ((right - left) * (bottom - top) > maxSize * pixelSum * 0.8) {
                    DecodeState.flags[1] = true;
                }
            }
        }
    }
}
