/*
 * Reads EAN-8 rows using the EAN reader's digit and guard matching.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

/** EAN-8: four left digits in L patterns, the middle guard, four right digits. */
public final class Code128Reader extends EanReader {
    @Override
    BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.EAN_8;
    }

    @Override
    protected int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws BarcodeException {
        // Four left digits are read in L patterns, starting where the start guard ends. Then the
        // middle guard is found, and four right digits follow. The offset after the eighth digit
        // is returned.
        int rowOffset = readDigits(row, startRange[1], 4, result);
        rowOffset = findGuardPattern(row, rowOffset, true, middleGuardPattern)[1];
        return readDigits(row, rowOffset, 4, result);
    }
}
