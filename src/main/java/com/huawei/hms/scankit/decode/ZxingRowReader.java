/*
 * Lets a ZXing one-dimensional reader act as a row reader. decodeRow copies the row into ZXing's
 * bit array, runs the wrapped reader, and labels the result with the format given at construction.
 */
package com.huawei.hms.scankit.decode;

import com.google.zxing.ReaderException;
import com.google.zxing.oned.OneDReader;
import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

import java.util.Map;

/** A 1-D row reader whose symbology ZXing performs. */
abstract class ZxingRowReader extends BaseReader {
    private final OneDReader reader;
    private final BarcodeFormat format;

    ZxingRowReader(OneDReader reader, BarcodeFormat format) {
        this.reader = reader;
        this.format = format;
    }

    @Override
    public DecodeResult decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws BarcodeException {
        try {
            // The hints are not forwarded; ZXing gets null and runs with its defaults.
            return ZxingBridge.fromZxing(reader.decodeRow(rowNumber, ZxingBridge.toZxing(row), null), format);
        } catch (ReaderException e) {
            // Every ReaderException, including checksum and format errors, is reported as not
            // found.
            throw BarcodeException.notFound();
        }
    }
}
