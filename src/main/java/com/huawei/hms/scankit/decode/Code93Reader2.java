/*
 * Decodes one scanned row of a Code 93 barcode into text. decodeRow locates the start pattern with
 * findStart. It then repeatedly measures nine bar and space widths, turns them into a bit pattern
 * with decodePattern and into a character with patternToChar, and stops after '*'. buildResult
 * checks and strips the optional check character, optionally expands shift pairs, and reports the
 * row's left and right ends. The counters and decodedText fields are reset and reused by every
 * decodeRow call, so one instance decodes one row at a time.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.Result;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

import java.util.Arrays;
import java.util.Map;

public final class Code93Reader2 extends BaseReader {

    /**
     * The index of a pattern in this table is the index of its character in the alphabet string
     * used by patternToChar and by the check-character sum.
     */
    public static final int[] SPECIAL_CODES = {
            0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025, 0x124, 0x064,
            0x109, 0x049, 0x148, 0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C,
            0x103, 0x043, 0x142, 0x013, 0x112, 0x052, 0x007, 0x106, 0x046, 0x016,
            0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0, 0x085, 0x184, 0x0C4, 0x0A8,
            0x0A2, 0x08A, 0x02A, 0x094};

    // pattern of the '*' start/stop character
    private static final int ASTERISK_ENCODING = 148;

    /**
     * When true, the last decoded character is a mod 43 check character that buildResult verifies
     * and removes.
     */
    private final boolean checkDigit;

    /**
     * When true, shift pairs such as '+' followed by a letter are expanded into full ASCII.
     */
    private final boolean extendedMode;

 
    /**
     * Reused result buffer; buildResult reads check characters from it, which works because
     * decodeRow passes this same builder in as result.
     */
    private final StringBuilder decodedText;

    private final int[] counters;

    public Code93Reader2() {
        this(false);
    }


    public Code93Reader2(boolean check) {
        this(check, false);
    }

    public Code93Reader2(boolean check, boolean extended) {
        this.checkDigit = check;
        this.extendedMode = extended;
        decodedText = new StringBuilder(20);
        this.counters = new int[9];
    }

    /**
     * Counts alternating run lengths from the row's first set bit. When nine runs are filled, it
     * accepts them if they decode to the start pattern and the row's isRange check passes over a
     * margin one fifth of the pattern width before them. Otherwise it slides the window by one
     * bar-space pair. It throws if the row ends first.
     */
    private static int[] findStart(BitArray row, int[] counters) throws DecodeException {
        int end = row.getSize();
        int start = row.getNextSet(0);

        int numCounters = counters.length;
        boolean pixelColor = false;
        int counterPos = 0;
        int patternStart = start;
        for (int i = start; i < end; i++) {
            if (row.get(i) != pixelColor) {
                if (counterPos < 0 || counterPos >= counters.length) {
                    throw DecodeException.getInstance();
                }
                counters[counterPos]++;
            } else {
                if (counterPos == numCounters - 1) {

                    if (decodePattern(counters) == ASTERISK_ENCODING &&
                            row.isRange(Math.max(0, patternStart - ((i - patternStart) / 5)), patternStart, false, true)) {
                        return new int[]{patternStart, i};
                    }

                    // Sliding drops the first two runs: patternStart moves past them, runs 2..8
                    // shift down to 0..6, and counting resumes in slot 7.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPos - 1);
                    counters[counterPos - 1] = 0;
                    counters[counterPos] = 0;
                    counterPos--;
                } else {
                    counterPos++;
                }
                counters[counterPos] = 1;
                pixelColor = !pixelColor;
            }
        }
        throw DecodeException.getInstance();
    }

    /**
     * Integer ratio of widest to narrowest run; with a narrowest of 1, a widest of 7 is rejected
     * while 6 passes.
     */
    private static boolean isRatioTooLarge(int[] counters) {
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (int counter : counters) {
            if (counter < min) {
                min = counter;
            }
            if (counter > max) {
                max = counter;
            }
        }
        return max / min > 6;
    }

    /**
     * Raises a threshold until exactly three runs are wider than the narrowest run above it. For
     * widths 1,1,3,1,1,3,1,3,1, runs 2, 5 and 8 are wide, which gives 64+8+1 = 73 because the
     * first run is the high bit. It returns -1 for fewer than three wide runs.
     */
    private static int decodePattern(int[] counters) {
        int numCounters = counters.length;
        if (isRatioTooLarge(counters)) {
            return -1;
        }
        int barThreshold = 0;
        while (true) {

            int minBarWidth = Integer.MAX_VALUE;
            for (int counter : counters) {
                if (counter < minBarWidth && counter > barThreshold) {
                    minBarWidth = counter;
                }
            }
            int sum = 0;
            int width = 0;
            int barWidth;
            int pattern = 0;
            for (int i = 0, mask = 1 << (numCounters - 1); i < numCounters; i++, mask >>= 1) {
                barWidth = counters[i];
                if (barWidth > minBarWidth) {
                    pattern |= mask;
                    width += barWidth;
                    sum++;
                }
            }

            if (sum == 3) {
                for (int i = 0; i < numCounters && sum > 0; i++) {
                    barWidth = counters[i];
                    if (barWidth > minBarWidth) {
                        sum--;
                        // A wide run of at least half the combined wide width rejects the set; for
                        // example, wide widths 2,2,6 (total 10) fail.
                        if (barWidth * 2 >= width) {
                            return -1;
                        }
                    }
                }
                return pattern;
            }
            if (sum <= 3) {
                return -1;
            }

            barThreshold = minBarWidth;
        }
    }

    /**
     * Returns the alphabet character at the pattern's table index and throws for a pattern the
     * table lacks.
     */
    private static char patternToChar(int pattern) throws DecodeException {
        for (int i = 0; i < SPECIAL_CODES.length; i++) {
            if (SPECIAL_CODES[i] == pattern) {
                return StringDecoder._se_v1("").intern().charAt(i);
            }
        }
        if (pattern == ASTERISK_ENCODING) {
            return '*';
        }
        throw DecodeException.getInstance();
    }

    /**
     * Each of '+', '$', '%' and '/' consumes the next character as a pair, which must exist and
     * lie in its allowed range or decoding fails.
     */
    private static String decodeExtendedString(CharSequence encoded) throws DecodeException {
        int length = encoded.length();
        StringBuilder decoded = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = encoded.charAt(i);

            if (c == '+' || c == '$' || c == '%' || c == '/') {
                if (i + 1 >= length) {
                    throw DecodeException.getInstance();
                }
                char next = encoded.charAt(i + 1);
                char decodedChar = '\0';
                switch (c) {
                    case '+':

                        if (next >= 'A' && next <= 'Z') {
                            decodedChar = (char) (next + 32);
                        } else {
                            throw DecodeException.getInstance();
                        }
                        break;
                    case '$':

                        if (next >= 'A' && next <= 'Z') {
                            decodedChar = (char) (next - 64);
                        } else {
                            throw DecodeException.getInstance();
                        }
                        break;
                    case '%':

                        if (next >= 'A' && next <= 'E') {
                            // For example, '%A' gives 65-38 = 27, '%F' gives 70-11 = 59, '%K'
                            // gives 75+16 = 91 and '%P' gives 80+43 = 123.
                            decodedChar = (char) (next - 38);
                        } else if (next >= 'F' && next <= 'J') {
                            decodedChar = (char) (next - 11);
                        } else if (next >= 'K' && next <= 'O') {
                            decodedChar = (char) (next + 16);
                        } else if (next >= 'P' && next <= 'T') {
                            decodedChar = (char) (next + 43);
                        } else if (next == 'U') {
                            decodedChar = '\0';
                        } else if (next == 'V') {
                            decodedChar = '@';
                        } else if (next == 'W') {
                            decodedChar = '`';
                        } else if ((next == 'X') || (next == 'Y') || (next == 'Z')) {
                            decodedChar = 127;
                        }
                        else {
                            throw DecodeException.getInstance();
                        }
                        break;
                    case '/':

                        if (next >= 'A' && next <= 'O') {
                            decodedChar = (char) (next - 32);
                        } else if (next == 'Z') {
                            decodedChar = ':';
                        } else {
                            throw DecodeException.getInstance();
                        }
                        break;
                }
                decoded.append(decodedChar);

                i++;
            } else {
                decoded.append(c);
            }
        }
        return decoded.toString();
    }

    /**
     * Builds a result whose two points lie on row cowNumber, spanning the start pattern's left
     * edge to the stop pattern's right edge.
     */
    private Result buildResult(StringBuilder result,
                                          int[] startPatternInfo,
                                          int endStart,
                                          int lastWidth,
                                          int cowNumber) throws DecodeException {
        if (checkDigit) {
            // Sums the alphabet indexes of every character before the last. The last character
            // must be the entry at that sum mod 43, so a sum of 50 requires entry 7.
            int total = 0;
            for (int i = 0; i < result.length() - 1; i++) {
                total += StringDecoder._se_v1("").intern().indexOf(decodedText.charAt(i));
            }
            if (result.charAt(result.length() - 1) != StringDecoder._se_v1("").intern().charAt(total % 43)) {
                throw DecodeException.getInstance();
            }
            result.setLength(result.length() - 1);
        }

        // Checked after the check character is removed, so a row holding only a check character
        // also fails.
        if (result.length() == 0) {
            throw DecodeException.getInstance();
        }

        String resultString;
        if (extendedMode) {
            resultString = decodeExtendedString(result);
        } else {
            resultString = result.toString();
        }


        float left = (float) startPatternInfo[0];
        float right = (float) (endStart + lastWidth);
        return new Result(resultString, null,
                new ResultPoint[]{
                        new ResultPoint(left, (float) cowNumber),
                        new ResultPoint(right, (float) cowNumber),
                },
                BarcodeFormat.CODE_93);
    }

    @Override
    public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws DecodeException {

        int[] counters = this.counters;
        Arrays.fill(counters, 0);
        StringBuilder result = this.decodedText;
        result.setLength(0);

        int[] startPatternInfo = findStart(row, counters);
        // Character reading starts at the first bar after the start pattern.
        int nextStart = row.getNextSet(startPatternInfo[1]);
        int end = row.getSize();
        int lastStart;
        // Read off chars
        do {
            recordPattern(row, nextStart, counters);
            int pattern = decodePattern(counters);
            if (pattern < 0) {
                throw DecodeException.getInstance();
            }
            char c = patternToChar(pattern);
            result.append(c);

            lastStart = nextStart;
            // Advances past this character's runs and then to the next set pixel, skipping the
            // space between characters.
            for (int counter : counters) {
                nextStart += counter;
            }
            nextStart = row.getNextSet(nextStart);

        } while (result.charAt(result.length() - 1) != '*');
        result.setLength(result.length() - 1);


        int lastPatternSize = 0;
        for (int counter : counters) {
            lastPatternSize += counter;
        }


        // Unless reading reached the row's end, the gap after the stop pattern must be at least a
        // fifth of its width. For a width of 20, a gap of 3 fails because 15 < 20, while a gap of
        // 4 passes.
        if (nextStart != end && (nextStart - lastStart - lastPatternSize) * 5 < lastPatternSize) {
            throw DecodeException.getInstance();
        }

        return buildResult(result, startPatternInfo, lastStart, lastPatternSize, rowNumber);
    }
}
