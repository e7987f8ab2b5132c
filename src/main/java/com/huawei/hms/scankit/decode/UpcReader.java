/*
 * Reads the symbol as EAN-13, then keeps it as UPC-A only when its leading digit is 0, and drops
 * that digit.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

/** UPC-A: an EAN-13 symbol whose first digit is 0, read without it. */
public final class UpcReader extends EanReader {
    @Override
    BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_A;
    }

    @Override
    protected int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws BarcodeException {
        int end = super.decodeMiddle(row, startRange, result);
        // This assumes result was empty on entry. "0123456789012" becomes "123456789012"; any
        // other first digit throws, which rejects plain EAN-13 codes.
        if (result.charAt(0) != '0') {
            throw BarcodeException.getInstance();
        }
        result.deleteCharAt(0);
        return end;
    }
}
