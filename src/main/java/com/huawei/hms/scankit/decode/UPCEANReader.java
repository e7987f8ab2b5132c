/*
 * Decodes one row of a UPC/EAN-style barcode from a BitArray. A start guard with a quiet zone
 * before it is located, the subclass's decodeMiddle reads the digits into a shared builder and
 * returns where the end guard should begin, and decodeRow then checks the end guard, the trailing
 * quiet zone, a minimum of eight digits and the check digit. After that it tries to read an
 * extension and enforces any allowed-extension-length hint. Guards and digits are matched by
 * counting run widths and scoring them with patternMatchVariance against width tables. Because
 * resultBuilder is one mutable instance field, concurrent decodeRow calls on the same reader would
 * interfere.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ResultPointCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public abstract class UPCEANReader extends BaseReader {

    /**
     * Three single-module runs (bar, space, bar); this class searches for it as both the start
     * guard and the end guard.
     */
    public static final int[] startGuardPattern = {1, 1, 1};

    public static final int[] middleGuardPattern = {1, 1, 1, 1, 1};

    public static final int[] upcEEndGuardPattern = {1, 1, 1, 1, 1, 1};

    /**
     * Module widths of the four runs for digits 0 to 9; each row sums to 7.
     */
    public static final int[][] lPatterns = {
            {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
            {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}};

    public static final int[][] lAndGPatterns = new int[20][];

    static {
        // Entries 0 to 9 share the lPatterns arrays themselves, and entry i+10 holds digit i's
        // widths reversed, e.g. {3,2,1,1} becomes {1,1,2,3} at index 10.
        System.arraycopy(lPatterns, 0, lAndGPatterns, 0, 10);
        for (int i = 10; i < 20; i++) {
            int[] widths = lPatterns[i - 10];
            int[] reversedWidths = new int[widths.length];
            for (int j = 0; j < widths.length; j++) {
                reversedWidths[j] = widths[widths.length - j - 1];
            }
            lAndGPatterns[i] = reversedWidths;
        }
    }

    private final ExtensionReader extensionReader;

    /**
     * Reused across calls and cleared at the start of each decodeRow, so a returned string must be
     * copied out before the next decode.
     */
    private final StringBuilder resultBuilder;

    protected UPCEANReader() {
        this.resultBuilder = new StringBuilder(20);
        this.extensionReader = new ExtensionReader();
    }

    /**
     * After recordPattern fills counters from rowOffset, returns the index of the pattern with the
     * lowest patternMatchVariance score below 0.46, keeping the earlier index on ties. The index
     * refers to the given table, so with lAndGPatterns it can be 10 to 19; when no pattern scores
     * below 0.46 it throws.
     */
    static int decodeDigit(BitArray row, int[] counters, int rowOffset, int[][] patterns)
            throws BarcodeException {
        recordPattern(row, rowOffset, counters);
        float bestVariance = 0.46F;
        int bestMatch = -1;
        int max = patterns.length;
        for (int i = 0; i < max; i++) {
            int[] pattern = patterns[i];
            float variance = patternMatchVariance(counters, pattern, 0.8F);
            if (variance < bestVariance) {
                bestVariance = variance;
                bestMatch = i;
            }
        }
        if (bestMatch >= 0) {
            return bestMatch;
        } else {
            throw BarcodeException.getInstance();
        }
    }

    abstract BarcodeFormat getBarcodeFormat();

    /**
     * Must append the decoded digits to resultString and return the row offset at which the
     * end-guard search begins.
     */
    protected abstract int decodeMiddle(BitArray row,
                                        int[] startRange,
                                        StringBuilder resultString)
            throws BarcodeException;

    @Override
    public DecodeResult decodeRow(int rowNumber, BitArray row,
                                  Map<DecodeHintType, ?> hints)
            throws BarcodeException {
        // Uses the first start guard from offset 0 that has a quiet zone before it.
        return decodeRow(rowNumber,
                row,
                findStartPattern(row),
                hints);
    }

    public DecodeResult decodeRow(int rowNumber,
                                  BitArray row,
                                  int[] startGuardRange,
                                  Map<DecodeHintType, ?> hints)
            throws BarcodeException {

        // The callback, when hinted, receives the midpoint of each guard, e.g. a start range
        // [10,13] reports x = 11.5.
        ResultPointCallback resultPointCallback =
                hints == null ? null : (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);

        if (resultPointCallback != null) {
            resultPointCallback.foundPossibleResultPoint(new ResultPoint(
                    (startGuardRange[0] + startGuardRange[1]) / 2.0f, rowNumber));
        }

        StringBuilder result = resultBuilder;
        // Clears the shared builder so that digits from a previous call are not carried over.
        result.setLength(0);
        int endStart = decodeMiddle(row, startGuardRange,
                result);
        if (resultPointCallback != null) {
            resultPointCallback.foundPossibleResultPoint(new ResultPoint(
                    endStart, rowNumber));
        }

        int[] endRange = findStartGuard(row, endStart);
        // The end guard must begin no more than one pixel after where decodeMiddle stopped.
        if (endRange[0] - endStart > 1) {
            throw BarcodeException.getInstance();
        }

        if (resultPointCallback != null) {
            resultPointCallback.foundPossibleResultPoint(new ResultPoint(
                    (endRange[0] + endRange[1]) / 2.0f, rowNumber));
        }

        if (!isValidStartAndEnd(startGuardRange, endRange)) {
            throw BarcodeException.getInstance();
        }

        // Require a quiet zone after the end pattern at least as wide as the end pattern.
        int end = endRange[1];

        // The required quiet zone is as wide as the end guard: for endRange [95,98], quietEnd is
        // 101, so a row of exactly 101 pixels is rejected before isQuietZone is even asked.
        int quietEnd = end + (end - endRange[0]);

        if (quietEnd >= row.getSize() || !isQuietZone(endRange[0], end, row)) {
            throw BarcodeException.getInstance();
        }
        String resultString = result.toString();

        // Fewer than eight decoded characters is rejected before the checksum test.
        if (resultString.length() < 8) {
            throw BarcodeException.getInstance();
        }
        if (!isValidChecksum(resultString)) {
            throw BarcodeException.getInstance();
        }
        // The two result points span from the left edge of the start guard to the right edge of
        // the end guard.
        float left = startGuardRange[0];

        float right = endRange[1];
        BarcodeFormat barcodeFormat = getBarcodeFormat();
        DecodeResult decodeResult =
                new DecodeResult(resultString,
                        null,
                        new ResultPoint[]{
                                new ResultPoint(left, rowNumber),
                                new ResultPoint(right, rowNumber)
                        },
                        barcodeFormat);

        // An extension problem can still throw here after the main code has passed every check.
        checkExtension(decodeResult, endRange, rowNumber, row, hints);

        return decodeResult;
    }

    abstract boolean isValidStartAndEnd(int[] startRange, int[] endRange) throws BarcodeException;

    abstract boolean isQuietZone(int start, int end, BitArray row);

    boolean isValidChecksum(String resultString) throws BarcodeException {
        return checkChecksum(resultString);
    }

    /**
     * extensionDigits stays 0 when no extension is read after the end guard. With an
     * ALLOWED_EAN_EXTENSIONS hint such as {2,5}, a missing extension (0) is not in the list, so
     * the whole decode fails unless 0 is listed.
     */
    private void checkExtension(DecodeResult result, int[] endRange, int rowNumber, BitArray row,
                                Map<DecodeHintType, ?> hints) throws BarcodeException {
        int extensionDigits = 0;
        // Try to read an extension after the end guard
        try {
            DecodeResult extensionResult =
                    extensionReader.decodeRow(rowNumber, row, endRange[1]);
            result.putAllMetadata(extensionResult.getResultMetadata());
            extensionDigits = extensionResult.getText().length();
        } catch (BarcodeException ignore) {

        }
        int[] allowedExtensions =
                hints == null ? null : (int[]) hints.get(DecodeHintType.ALLOWED_EAN_EXTENSIONS);
        if (allowedExtensions != null) {
            boolean valid = false;
            for (int length : allowedExtensions) {
                if (extensionDigits == length) {
                    valid = true;
                    break;
                }
            }
            if (!valid) {
                throw BarcodeException.getInstance();
            }
        }
    }

    /**
     * An empty string gives false; otherwise the last character is compared with the checksum of
     * all the others. A non-digit last character gives false, because Character.digit returns -1,
     * while a non-digit earlier in the string throws from computeChecksum.
     */
    public static boolean checkChecksum(CharSequence s) throws BarcodeException {
        int length = s.length();
        if (length == 0) {
            return false;
        }
        int sum = computeChecksum(s.subSequence(0, length - 1));

        return sum == Character.digit(s.charAt(length - 1), 10);
    }

    /**
     * Weights digits 3 and 1 alternately, starting from the rightmost with 3, and returns the
     * digit that brings the total to a multiple of 10. Example: for "400638133393", the weight-3
     * digits 3,3,3,8,6,0 sum to 23, giving 69; the weight-1 digits 9,3,1,3,0,4 add 20, so the
     * total is 89 and (1000-89)%10 = 1.
     */
    public static int computeChecksum(CharSequence s) throws BarcodeException {
        int sum = 0;
        for (int i = s.length() - 1; i >= 0; i -= 2) {
            // Subtracting 48, the code of '0', turns a digit character into its value; any other
            // character throws.
            int digit = ((int) s.charAt(i)) - 48;
            if (digit < 0 || digit > 9) {
                throw BarcodeException.getInstance();
            }
            sum += digit;
        }
        sum *= 3;
        for (int i = s.length() - 2; i >= 0; i -= 2) {
            int digit = ((int) s.charAt(i)) - 48;
            if (digit < 0 || digit > 9) {
                throw BarcodeException.getInstance();
            }
            sum += digit;
        }
        // The result stays in 0 to 9 as long as the sum is at most 1000.
        return (1000 - sum) % 10;
    }

    static int[] findStartPattern(BitArray row) throws BarcodeException {
        return findStartGuardAt(row, 0);
    }

    static int[] findGuardPattern(BitArray row,
                                  int rowOffset,
                                  boolean whiteFirst,
                                  int[] pattern)
            throws BarcodeException {
        return findGuardPatternWithCounters(row, rowOffset, whiteFirst, pattern, new int[pattern.length]);
    }

    /**
     * Collects every start guard with a quiet zone whose search begins in the first half of the
     * row, restarting one pixel past each guard's start, and stops at the first failed search. It
     * throws only when nothing at all was found.
     */
    static ArrayList<int[]> findAllStartPatterns(BitArray row) throws BarcodeException {
        int max = row.getSize() / 2;
        ArrayList<int[]> result = new ArrayList<>();
        int index = 0;
        while (index < max) {
            try {
                int[] startGuardPattern = UPCEANReader.findStartGuardAt(row, index);
                result.add(startGuardPattern);
                index = startGuardPattern[0] + 1;
            } catch (BarcodeException e) {
                break;
            }
        }
        if (result.size() == 0) {
            throw BarcodeException.getInstance();
        }
        return result;
    }

    /**
     * Repeats the guard search until a found guard has a quiet zone before it, resuming each retry
     * at the end of the rejected guard. It throws when the search reaches the end of the row.
     */
    static int[] findStartGuardAt(BitArray row, int rowOffset)
            throws BarcodeException {
        int[] counters = {0, 0, 0};
        boolean isFind = false;
        int[] result = null;
        while (!isFind) {
            // Counters must be zeroed before each retry, because the search adds to their existing
            // values.
            Arrays.fill(counters, 0, UPCEANReader.startGuardPattern.length, 0);
            result = UPCEANReader.findGuardPatternWithCounters(row, rowOffset, false,
                    UPCEANReader.startGuardPattern, counters);
            int start = result[0];
            rowOffset = result[1];
            // The quiet zone is meant to be as wide as the guard. For a guard [20,23], quietStart
            // is 17 and offsets 17 to 20 are tried, so the zone may be up to three pixels short. A
            // guard so close to the left edge that every offset is negative fails this test.
            int quietStart = start - (rowOffset - start);
            int i = quietStart;
            for (int end = quietStart + 3; i <= end; i++) {
                if (i >= 0 && (isFind = row.isRange(i, start, false, true))) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Finds the next three-run guard from rowOffset with no quiet-zone test; decodeRow uses it for
     * the end guard.
     */
    int[] findStartGuard(BitArray row, int rowOffset) throws BarcodeException {
        return findGuardPattern(row, rowOffset, false, startGuardPattern);
    }

    /**
     * Slides a window of pattern.length runs along the row and returns [start, end), where end is
     * the first pixel after the matching runs. A match is only tested at a colour change, so runs
     * that reach the row's end are never scored, and the search then throws.
     */
    private static int[] findGuardPatternWithCounters(BitArray row,
                                                      int rowOffset,
                                                      boolean whiteFirst,
                                                      int[] pattern,
                                                      int[] counters)
            throws BarcodeException {
        int width = row.getSize();
        // Skips to the first pixel of the colour the pattern starts with.
        rowOffset = whiteFirst ? row.getNextUnset(rowOffset) : row.getNextSet(rowOffset);
        int counterPosition = 0;
        int patternStart = rowOffset;
        int patternLength = pattern.length;
        boolean isWhite = whiteFirst;
        for (int x = rowOffset; x < width; x++) {
            if (row.get(x) != isWhite) {
                if (counterPosition >= 0 && counterPosition < counters.length) {
                    counters[counterPosition]++;
                } else {
                    throw BarcodeException.getInstance();
                }
            } else {
                // The window is full, so it is scored on this colour change.
                if (counterPosition == patternLength - 1) {
                    if (patternMatchVariance(counters, pattern, 0.8F) < 0.46F) {
                        return new int[]{
                                patternStart,
                                x
                        };
                    }
                    // Drops the first two runs so the window still starts on the pattern's first
                    // colour. Example with three runs: counters {2,1,1} fail, patternStart moves
                    // by 3, and the last run is kept as counters[0] while the new run begins in
                    // counters[1].
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        throw BarcodeException.getInstance();
    }

}
