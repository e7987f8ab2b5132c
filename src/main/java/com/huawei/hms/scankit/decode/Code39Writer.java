/*
 * Turns a string into the bar and space pattern of a CODE_39 symbol. encode checks the requested
 * format and passes the work to the parent writer. encodeBits sizes a boolean array, then writes a
 * start pattern, one pattern per character with a one-module gap after each, and an end pattern.
 * setPattern converts each 9-bit character code into narrow (1) and wide (2) run widths, which
 * appendPattern writes.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.Hae80890c;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * This class renders CODE_39 as <code>BitMatrix</code>.
 */
public final class Code39Writer extends OneDimensionalWriter {
    @Override
    public BitMatrix encode(
        String contents,
        BarcodeFormat format,
        int width,
        int height,
        Map<EncodeHint, ?> hints) throws WriterException {
        // Any format other than CODE_39 is rejected before the parent does any work.
        if (format != BarcodeFormat.CODE_39) {
            String errorMsg = Hae80890c._se_v1("").intern();
            throw new IllegalArgumentException(errorMsg + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encodeBits(String contents) {
        int length = contents.length();
        // Inputs longer than 80 characters are rejected, with the length added to the message.
        if (length > 80) {
            String errorMsg = Hae80890c._se_v1("").intern();
            throw new IllegalArgumentException(errorMsg + length);
        }

        int[] widths = new int[9];
        // 25 covers the start pattern (12 modules), its gap (1) and the end pattern (12); adding
        // length reserves one gap module per character. Each character's own width is added in the
        // loop.
        int codeWidth = 25 + length;
        for (int i = 0; i < length; i++) {
            String chaset = Hae80890c._se_v1("").intern();
            int indexInString = chaset.indexOf(contents.charAt(i));
            // The whole input is validated before the array is built, so a bad character throws
            // before anything is written.
            if (indexInString < 0) {
                throw new IllegalArgumentException(Hae80890c._se_v1("").intern());
            }
            // The position of the character in the character set is its index into SPECIAL_CODES.
            setPattern(Code93Reader2.SPECIAL_CODES[indexInString], widths);
            for (int width : widths) {
                codeWidth += width;
            }
        }
        boolean[] result = new boolean[codeWidth];
        setPattern(148, widths);
        int pos = appendPattern(result, 0, widths, true);
        pos += appendPattern(result, pos, new int[] {
            1
        }, false);
        for (int i = 0; i < length; i++) {
            String character = Hae80890c._se_v1("").intern();
            int indexInString = character.indexOf(contents.charAt(i));
            // No negative check is needed here because the first loop already rejected unknown
            // characters.
            setPattern(Code93Reader2.SPECIAL_CODES[indexInString], widths);
            pos += appendPattern(result, pos, widths, true);
            pos += appendPattern(result, pos, new int[] {
                1
            }, false);
        }
        setPattern(148, widths);
        appendPattern(result, pos, widths, true);
        return result;
    }

    /**
     * @param encoded 9-bit pattern of a character
     * @param toWidth first 9 entries of this array are set to:
     *                1 where the corresponding bit in encoded is 0
     *                2 where it is 1
     */
    private static void setPattern(int encoded, int[] toWidth) {
        for (int i = 0; i < 9; i++) {
            // Bit i is counted from the most significant of the 9 bits. For example, 148 (binary
            // 010010100) gives widths 1,2,1,1,2,1,2,1,1, which sum to 12.
            toWidth[i] = (1 << (8 - i) & encoded) != 0 ? 2 : 1;
        }
    }
}
