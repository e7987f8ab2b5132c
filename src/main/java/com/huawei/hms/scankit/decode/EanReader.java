package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

/** EAN-13: six left digits in L or G patterns (whose mix encodes the first digit), the middle guard, six right digits. */
public class EanReader extends UPCEANReader {
    /** Which of the six left digits use G patterns, by first digit. */
    public static final int[] FIRST_DIGIT_ENCODINGS = {0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A};
    private final int[] counters = new int[4];

    @Override
    BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.EAN_13;
    }

    @Override
    protected int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws BarcodeException {
        int end = row.getSize();
        int rowOffset = startRange[1];
        int lgPatternFound = 0;
        for (int x = 0; x < 6 && rowOffset < end; x++) {
            int digit = decodeDigit(row, counters, rowOffset, lAndGPatterns);
            result.append((char) ('0' + digit % 10));
            rowOffset = advance(rowOffset);
            if (digit >= 10) {
                lgPatternFound |= 1 << (5 - x);
            }
        }
        result.insert(0, (char) ('0' + firstDigit(lgPatternFound)));
        rowOffset = findGuardPattern(row, rowOffset, true, middleGuardPattern)[1];
        return readDigits(row, rowOffset, 6, result);
    }

    /** Reads {@code count} digits in L patterns from {@code rowOffset}; where they end. */
    int readDigits(BitArray row, int rowOffset, int count, StringBuilder result) throws BarcodeException {
        int offset = rowOffset;
        for (int x = 0; x < count && offset < row.getSize(); x++) {
            result.append((char) ('0' + decodeDigit(row, counters, offset, lPatterns)));
            offset = advance(offset);
        }
        return offset;
    }

    private int advance(int rowOffset) {
        int next = rowOffset;
        for (int counter : counters) {
            next += counter;
        }
        return next;
    }

    private static int firstDigit(int lgPatternFound) throws BarcodeException {
        for (int digit = 0; digit < 10; digit++) {
            if (lgPatternFound == FIRST_DIGIT_ENCODINGS[digit]) {
                return digit;
            }
        }
        throw BarcodeException.getInstance();
    }

    @Override
    boolean isValidStartAndEnd(int[] startRange, int[] endRange) {
        return true;
    }

    /** A quiet zone after the end guard, as wide as the guard, with no black. */
    @Override
    boolean isQuietZone(int start, int end, BitArray row) {
        return row.isRange(end, end + (end - start), false, true);
    }
}
