/*
 * Reads UPC-E symbols on top of UPCEANReader. findStartGuard locates the guard, and
 * isValidStartAndEnd checks that the guard widths match the symbol's length. decodeMiddle reads
 * six digits whose L/G parity mix yields a leading and a trailing digit through
 * appendParityDigits. isValidChecksum checks the string only after formatCode has widened it.
 * decodeMiddle reuses one counters array, so an instance should not decode two rows at once.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

public final class DigitPatternReader extends UPCEANReader {

    /**
     * Six elements, each one module wide, matched by findStartGuard.
     */
    private static final int[] GUARD_PATTERN = {1, 1, 1, 1, 1, 1};
    /**
     * The row index is the leading digit (0 or 1) and the column is the trailing digit. Each value
     * is a 6-bit mask in which bit 5-x is set when digit x used a pattern at index 10 or above in
     * lAndGPatterns. Each row 1 entry is the 6-bit complement of the row 0 entry in the same
     * column, for example 0x38 ^ 0x3F = 0x07.
     */
    public static final int[][] PARITY_PATTERNS = {
            {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
            {0x07, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A}};

    /**
     * Run lengths of the four bars and spaces of the current digit, shared across calls.
     */
    private final int[] counters = new int[4];

    // Derives the leading and trailing digit from the parity pattern of the decoded digits.
    private static void appendParityDigits(StringBuilder sb, int parity) throws BarcodeException {
        // Searches row 0 before row 1. For example, parity 0x07 matches row 1, column 0, so '1' is
        // put in front and '0' is added at the end. No match means the row is not valid UPC-E and
        // a BarcodeException is thrown.
        for (int numSys = 0; numSys <= 1; numSys++) {
            for (int d = 0; d < 10; d++) {
                if (parity == PARITY_PATTERNS[numSys][d]) {
                    sb.insert(0, (char) (numSys + 48));
                    sb.append((char) (d + 48));
                    return;
                }
            }
        }
        throw BarcodeException.getInstance();
    }

    @Override
    BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_E;
    }

    @Override
    public boolean isQuietZone(int start, int end, BitArray bitArray) {
        // Asks isRange about the span starting at end whose width equals end - start, that is the
        // guard's own width, passing false as the value to look for.
        return bitArray.isRange(end, end - start + end, false, true);
    }

    @Override
    protected int[] findStartGuard(BitArray bitArray, int i) throws BarcodeException {
        return UPCEANReader.findGuardPattern(bitArray, i, true, GUARD_PATTERN);
    }

    @Override
    boolean isValidStartAndEnd(int[] startRange, int[] endRange) throws BarcodeException {
        // The start range is taken as 3 modules and the end range as 6, so the two together give 9
        // modules. The rounded module count from the start of the first range to the end of the
        // last must be within 10.2 of 51, which means 41 to 61. The two guards' module widths must
        // also agree within 20%. Example: a 30 px start range and a 60 px end range give a module
        // width of 10. A total width of 510 px gives 51 modules, and the start/end ratio is 1, so
        // the check passes.
        double startModule = (startRange[1] - startRange[0]) / 3.0d;
        double endModule = (endRange[1] - endRange[0]) / 6.0d;
        double moduleWidth = ((double) (endRange[1] - endRange[0]) + (double) (startRange[1] - startRange[0])) / 9.0d;
        double totalWidth = endRange[1] - startRange[0];
        if (Math.abs(51 - ((int) Math.round(totalWidth / moduleWidth))) <= 10.200000000000001d) {
            if (Math.abs(1.0d - startModule / endModule) < 0.2d) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isValidChecksum(String str) throws BarcodeException {
        // The checksum is run on the widened form from formatCode, not on the raw digits.
        return super.isValidChecksum(formatCode(str));
    }

    /**
     * Fills counters from rowOffset, then keeps the pattern with the lowest variance below 0.45,
     * allowing up to 0.7 per element. On a tie the earlier index wins. If no pattern comes in
     * under 0.45, a BarcodeException is thrown.
     */
    private int decodeDigitLoosely(BitArray bitArray, int[] counters, int rowOffset, int[][] patterns) throws BarcodeException {
        BaseReader.recordPattern(bitArray, rowOffset, counters);
        float bestVariance = 0.45f;
        int length = patterns.length;
        int bestMatch = -1;
        for (int i = 0; i < length; i++) {
            float patternMatchVariance = BaseReader.patternMatchVariance(counters, patterns[i], 0.7f);
            if (patternMatchVariance < bestVariance) {
                bestMatch = i;
                bestVariance = patternMatchVariance;
            }
        }
        if (bestMatch >= 0) {
            return bestMatch;
        }
        throw BarcodeException.getInstance();
    }

    @Override
    protected int decodeMiddle(BitArray bitArray, int[] startRange, StringBuilder sb) throws BarcodeException {
        int[] counters = this.counters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int size = bitArray.getSize();
        // Decoding starts just past the guard, and rowOffset moves forward by the summed counters
        // after each digit.
        int rowOffset = startRange[1];
        float minRatio = 10000.0f;
        int x = 0;
        float maxRatio = 0.0f;
        int parity = 0;
        // The loop stops early if the row ends. Fewer than six digits then leave low parity bits
        // clear, and the mask may then match no entry in PARITY_PATTERNS.
        while (x < 6 && rowOffset < size) {
            int digit = decodeDigitLoosely(bitArray, counters, rowOffset, UPCEANReader.lAndGPatterns);
            sb.append((char) ((digit % 10) + 48));
            float patternWidth = 0.0f;
            for (int k = 0; k < UPCEANReader.lAndGPatterns[digit].length; k++) {
                patternWidth += (float) UPCEANReader.lAndGPatterns[digit][k];
            }
            // The measured width divided by the pattern's module count gives this digit's module
            // width. The widest and narrowest of these may differ by at most a factor of 2.89.
            // Example: 12 px over 7 modules and 7 px over 7 modules give a ratio of 12/7 ≈ 1.71,
            // which passes.
            float ratio = ((float) ((counters[0] + counters[1] + counters[2]) + counters[3])) / patternWidth;
            if (ratio > maxRatio) {
                maxRatio = ratio;
            }
            if (ratio < minRatio) {
                minRatio = ratio;
            }
            int length = counters.length;
            for (int k = 0; k < length; k++) {
                rowOffset += counters[k];
            }
            // Indices 10 to 19 mark the G-parity form of digit % 10. For example, G on the first
            // three digits gives 0b111000 = 0x38, which means leading 0 and trailing 0.
            if (digit >= 10) {
                parity |= 1 << (5 - x);
            }
            x++;
        }
        if (maxRatio / minRatio <= 2.89d) {
            appendParityDigits(sb, parity);
            return rowOffset;
        }
        throw BarcodeException.getInstance();
    }

    // Expands the compressed code into its full-length form.
    public static String formatCode(String str) {
        // The input must be at least 7 characters long, or getChars throws. Character 0 is kept,
        // characters 1–6 are copied out, and the last of these picks where fixed strings are
        // inserted.
        char[] cArr = new char[6];
        str.getChars(1, 7, cArr, 0);
        StringBuilder sb = new StringBuilder(12);
        sb.append(str.charAt(0));
        char lastChar = cArr[5];
        String decode = StringDecoder.decode("");
        String intern = decode.intern();
        String decode2 = StringDecoder.decode("");
        String intern2 = decode2.intern();
        // For 0, 1 or 2, the output is the first two digits, then that digit, then a fixed string,
        // then digits 3 to 5.
        if (lastChar == '0' || lastChar == '1' || lastChar == '2') {
            sb.append(cArr, 0, 2);
            sb.append(lastChar);
            sb.append(intern2);
            sb.append(cArr, 2, 3);
        } else if (lastChar == '3') {
            sb.append(cArr, 0, 3);
            sb.append(intern);
            sb.append(cArr, 3, 2);
        } else if (lastChar != '4') {
            sb.append(cArr, 0, 5);
            sb.append(intern2);
            sb.append(lastChar);
        } else {
            sb.append(cArr, 0, 4);
            sb.append(intern);
            sb.append(cArr[4]);
        }
        // An eighth character, if present, is carried over unchanged at the end.
        if (str.length() >= 8) {
            sb.append(str.charAt(7));
        }
        return sb.toString();
    }
}
