/*
 * Finds a one-dimensional barcode by sampling rows from a ScanBinarizer and handing each row to a
 * subclass's decodeRow. decode goes to scanRows, which picks rows outward from the middle.
 * decodeWithRetries obtains each row in up to three ways and skips any row with too few bit
 * transitions. decodeInPasses tries the row as read, extended left and shrunk right, each forward
 * and reversed, and keeps the first result whose end points span enough of the row.
 * patternMatchVariance and recordPattern are protected helpers for measuring bar runs and scoring
 * them against expected widths.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.Decoder;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public abstract class BaseReader
        implements Decoder
{
    /**
     * Scales the pattern to the counters' total width and returns the summed absolute deviation
     * per pixel. It returns infinity when the total is narrower than the pattern, or when any
     * single run deviates by more than maxIndividualVariance unit widths. Example: counters
     * {3,1,4} against pattern {1,1,2} give unit width 2, deviations 1, 1 and 0, and a result of
     * 2/8 = 0.25, provided maxIndividualVariance is at least 0.5.
     */
    protected static float patternMatchVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        int numCounters = counters.length;
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < numCounters; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        float unitBarWidth = (float) total / patternLength;
        maxIndividualVariance *= unitBarWidth;

        float totalVariance = 0.0F;

        for (int i = 0; i < numCounters; i++) {
            int counter = counters[i];
            float scaledPattern = pattern[i] * unitBarWidth;
            float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }

    /**
     * Attempt 0 saves the row's state. Attempt 1 expands that row to the left. Attempt 2 restores
     * the saved state before shrinking it on the right, so the expansion is not carried over.
     */
    private DecodeResult decodeInPasses(BitArray row, int noOfPasses, Map<DecodeHintType, ?> hints, int rowNumber, int rowWidth)
            throws BarcodeException {
        Map<DecodeHintType, Object> newHints = null;
        for (int attempt = 0; attempt < noOfPasses; attempt++) {
            if (attempt == 0) {
                row.saveState();
            }
            if (attempt == 1) {
                row.expandLeft();
            }
            if (attempt == 2) {
                row.restoreState();
                row.shrinkRight();
            }
            for (int direction = 0; direction < 2; direction++) {
                if (direction == 1) {
                    row.reverse();

                    // The FORWARD_ONLY hint is removed from a copy, so the caller's map is left
                    // alone. The copy then replaces hints for all later attempts as well.
                    if ((hints != null) && (hints.containsKey(DecodeHintType.FORWARD_ONLY))) {
                        newHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
                        newHints.putAll(hints);
                        newHints.remove(DecodeHintType.FORWARD_ONLY);
                        hints = newHints;
                    }
                }
                try {
                    DecodeResult result = decodeRow(rowNumber, row, hints);

                    if (direction == 1) {
                        ResultPoint[] points = result.getPoints();
                        if (points != null) {
                            // Reversed coordinates are mirrored back: with rowWidth 100, x = 10
                            // becomes 100 - 10 - 1 = 89.
                            points[0] = new ResultPoint((rowWidth - points[0].getX()) - 1.0F, points[0].getY());
                            points[1] = new ResultPoint((rowWidth - points[1].getX()) - 1.0F, points[1].getY());
                        }
                    }

                    if (hasValidSpacing(result, rowWidth)) {
                        return result;
                    }
                    // Reversing back restores forward order, so the next attempt's expand or
                    // shrink works on an unreversed row.
                    if (direction == 1) {
                        row.reverse();
                    }
                } catch (BarcodeException localReaderException) {
                    if (direction == 1) {
                        row.reverse();
                    }
                }
            }
        }
        return null;
    }

    private DecodeResult decodeWithRetries(ScanBinarizer image, BitArray row, Map<DecodeHintType, ?> hints, int rowNumber, int rowWidth)
            throws BarcodeException {
        // Method 0 uses the binarizer's row and skips it if that throws. Method 1 reads from the
        // matrix with a single pass. Method 2 runs only when DecodeState.blackRowEnabled is set.
        int method = 0;
        int passes;
        while (method < 3) {
            passes = 3;
            boolean rowReady = true;
            if (method == 0) {
                try {
                    row = image.getRow(rowNumber, row);
                } catch (BarcodeException localReaderException) {
                    rowReady = false;
                }
            } else if (method == 1) {
                row = image.getMatrix().getRow(rowNumber, row);
                passes = 1;
            } else if (method == 2) {
                rowReady = DecodeState.blackRowEnabled;
                if (rowReady) {
                    row = image.getBlackRow(rowNumber, 1);
                }
            }
            if (rowReady && hasSufficientTransitions(row.getBitArray())) {
                // When DecodeState.multiPass is off, every method gets one pass with no expand or
                // shrink.
                if (!DecodeState.multiPass) {
                    passes = 1;
                }
                DecodeResult result = decodeInPasses(row, passes, hints, rowNumber, rowWidth);
                if ((result != null) && (result.getContent() != null)) {
                    return result;
                }
            }
            method++;
        }
        return null;
    }

    /**
     * Example: with rowWidth 100 and end points at x = 10 and 60, the span is 0.5, which exceeds
     * 0.4 and is accepted. The result must carry at least two points.
     */
    private static boolean hasValidSpacing(DecodeResult result, int rowWidth) {
        ResultPoint[] points = result.getPoints();
        double p1 = points[0].getX();
        double p2 = points[1].getX();
        return Math.abs(p2 - p1) / rowWidth > 0.4d;
    }

    public abstract DecodeResult decodeRow(int paramInt, BitArray paramBitArray, Map<DecodeHintType, ?> paramMap)
            throws BarcodeException;

    // Counts bit changes between neighbouring bits, carrying the top bit of each word into the next
    private static boolean hasSufficientTransitions(int[] data) {
        int accumulatedTransitions = 0;
        int cachedBitUse = 0;
        for (int i = 0; i < data.length && accumulatedTransitions < 20; i++) {
            // The XOR marks each bit that differs from the bit below it, with the previous word's
            // top bit shifted into bit 0. Example: 0b0110 gives (0b1100) ^ 0b0110 = 0b1010, which
            // is 2 transitions. The first word's bit 0 is compared with 0, and counting stops once
            // 20 is reached.
            accumulatedTransitions += Integer.bitCount((cachedBitUse | data[i] << 1) ^ data[i]);
            cachedBitUse = data[i] >> 31 & 0x1;
        }
        return accumulatedTransitions >= 20;
    }

    /**
     * Fills counters with the lengths of consecutive same-coloured runs, starting with the colour
     * at start.
     */
    protected static void recordPattern(BitArray row, int start, int[] counters)
            throws BarcodeException {
        int numCounters = counters.length;
        Arrays.fill(counters, 0, numCounters, 0);
        int end = row.getSize();
        if (start >= end) {
            throw BarcodeException.getInstance();
        }
        boolean isWhite = !row.get(start);
        int counterPosition = 0;
        int i = start;
        for (; i < end; ) {
            if (row.get(i) != isWhite) {
                if ((counterPosition < 0) || (counterPosition >= counters.length)) {
                    throw BarcodeException.getInstance();
                }
                counters[counterPosition] += 1;
            } else {
                // A colour change moves to the next counter. Once every counter has been filled,
                // the first pixel of the next run ends the scan.
                counterPosition++;
                if (counterPosition == numCounters) {
                    break;
                }

                if ((counterPosition < 0) || (counterPosition >= counters.length)) {
                    throw BarcodeException.getInstance();
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }

            i++;
        }

        // Succeeds if every run ended with a colour change, or if the row ran out while the last
        // counter was being filled. Otherwise, such as when fewer runs than counters were found,
        // it throws.
        if ((counterPosition != numCounters) && ((counterPosition != numCounters - 1) || (i != end))) {
            throw BarcodeException.getInstance();
        }
    }

    private DecodeResult scanRows(ScanBinarizer image, Map<DecodeHintType, ?> hints)
            throws BarcodeException {
        int height = image.getHeight();
        int width = image.getWidth();
        BitArray row = new BitArray(height);

        // Example: width 640 gives step 20 and middle 320. Rows are then tried at 320, 300, 340,
        // 280, 360 and so on, alternating, for 15 tries at most, which reaches middle ± 7 steps.
        // ROW_OFFSET shifts the middle by step * offset / 3.
        int step = Math.max(1, width >> 5);
        int middle = width / 2;
        if ((hints != null) && (hints.containsKey(DecodeHintType.ROW_OFFSET))) {
            middle += step * ((Integer)hints.get(DecodeHintType.ROW_OFFSET)).intValue() / 3;
        }
        int rowStepsAboveOrBelow = 0;

        while (rowStepsAboveOrBelow < 15) {
            rowStepsAboveOrBelow++;

            int rowStepsAboveOrBelowAbs = rowStepsAboveOrBelow / 2;
            boolean isAbove = (rowStepsAboveOrBelow & 0x1) != 0;
            int rowNumber = middle + (isAbove ? rowStepsAboveOrBelowAbs : -rowStepsAboveOrBelowAbs) * step;

            // Leaving the range [0, width) ends the whole search rather than skipping to the other
            // side.
            if ((rowNumber < 0) || (rowNumber >= width)) {
                break;
            }
            DecodeResult decodeResult = decodeWithRetries(image, row, hints, rowNumber, height);


            if ((decodeResult != null) && (decodeResult.getContent() != null)) {
                return decodeResult;
            }
        }

        // Reached when no sampled row produced content.
        throw BarcodeException.getInstance();
    }

    @Override
    public DecodeResult decode(ScanBinarizer image, Map<DecodeHintType, ?> hints)
            throws BarcodeException {
        return scanRows(image, hints);
    }
}
