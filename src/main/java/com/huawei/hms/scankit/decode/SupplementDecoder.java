/*
 * Decodes a five-digit EAN/UPC add-on that follows a main barcode in a scanned row. decodeRow
 * clears a reused builder, and decodeMiddle reads five digits with UPCEANReader's L and G patterns
 * while recording which digits used G. That parity mask must map to the same check digit the
 * weighted checksum gives, otherwise a BarcodeException is thrown. The counters array and builder
 * belong to the instance and are reused on every call, so one instance should not decode two rows
 * at once.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

final class SupplementDecoder {

    /**
     * Each entry is a five-bit mask of G-encoded positions, first digit in the highest bit, and
     * its index is the check digit. For example 0x18 (11000) means the first two digits are G and
     * the rest L, which gives check digit 0.
     */
    private static final int[] CHECK_DIGIT_ENCODINGS = {0x18, 0x14, 0x12, 0x11, 0x0C, 0x06, 0x03, 0x0A, 0x09, 0x05};
    private final int[] counters = new int[4];
    private final StringBuilder resultBuilder = new StringBuilder();

    private static int determineCheckDigit(int lgPatternFound) throws BarcodeException {
        for (int digit = 0; digit < 10; digit++) {
            if (lgPatternFound == CHECK_DIGIT_ENCODINGS[digit]) {
                return digit;
            }
        }
        throw BarcodeException.create();
    }

    private int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws BarcodeException {
        int[] counts = this.counters;
        counts[0] = 0;
        counts[1] = 0;
        counts[2] = 0;
        counts[3] = 0;
        int end = row.getSize();
        int rowOffset = startRange[1];
        int lgPatternFound = 0;
        for (int x = 0; x < 5 && rowOffset < end; x++) {
            int decodeDigit = UPCEANReader.decodeDigit(row, counts, rowOffset, UPCEANReader.lAndGPatterns);
            // decodeDigit returns 0 to 19, with values of 10 and up meaning a G pattern. So % 10
            // gives the digit, and adding 48 turns it into its ASCII character.
            result.append((char) ((decodeDigit % 10) + 48));
            for (int counter : counts) {
                rowOffset += counter;
            }
            if (decodeDigit >= 10) {
                // For example, a G digit at x = 0 sets bit 4 (value 16).
                lgPatternFound |= 1 << (4 - x);
            }
            if (x != 4) {
                // After each of the first four digits, this moves past the dark separator bar so
                // rowOffset lands at the start of the next digit.
                rowOffset = row.getNextUnset(row.getNextSet(rowOffset));
            }
        }
        // If the row ends early, fewer than five digits were read and decoding fails.
        if (result.length() != 5) {
            throw BarcodeException.create();
        } else if (checksum(result.toString()) == determineCheckDigit(lgPatternFound)) {
            return rowOffset;
        } else {
            throw BarcodeException.create();
        }
    }

    /**
     * Weights the digits at odd indices by 9 and those at even indices by 3, modulo 10. For
     * "52495": 3·(2+9)=33, plus 5+4+5 gives 47, and 47·3=141, so the checksum is 1.
     */
    private static int checksum(CharSequence s) {
        int length = s.length();
        int sum = 0;
        for (int i = length - 2; i >= 0; i -= 2) {
            sum +=  s.charAt(i)-48;
        }
        int sum2 = sum * 3;
        for (int i = length - 1; i >= 0; i -= 2) {
            sum2 += s.charAt(i) - 48;
        }
        return (sum2 * 3) % 10;
    }

    DecodeResult decodeRow(int rowNumber, BitArray row, int[] extensionStartRange) throws BarcodeException {
        StringBuilder result = this.resultBuilder;
        result.setLength(0);
        int end = decodeMiddle(row, extensionStartRange, result);
        String resultString = result.toString();

        // The start point's x is the midpoint of the add-on's start guard range. The end point's x
        // is the offset just after the last decoded digit.
        ResultPoint startPoint = new ResultPoint((extensionStartRange[0] + extensionStartRange[1]) / 2.0f, rowNumber);
        ResultPoint endPoint = new ResultPoint(end, rowNumber);
        BarcodeFormat barcodeFormat = BarcodeFormat.n;
        return new DecodeResult(resultString, null, new ResultPoint[]{startPoint, endPoint}, barcodeFormat);
    }

}
