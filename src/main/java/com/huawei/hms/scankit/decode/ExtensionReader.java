package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

/** The 5-digit add-on after an EAN/UPC symbol: its start guard (1, 1, 2), then the digits. */
final class ExtensionReader {
    static final int[] EXTENSION_START_PATTERN = {1, 1, 2};
    private final SupplementDecoder fiveDigits = new SupplementDecoder();

    DecodeResult decodeRow(int rowNumber, BitArray row, int rowOffset) throws BarcodeException {
        int[] start = UPCEANReader.findGuardPattern(row, rowOffset, false, EXTENSION_START_PATTERN);
        return fiveDigits.decodeRow(rowNumber, row, start);
    }
}
