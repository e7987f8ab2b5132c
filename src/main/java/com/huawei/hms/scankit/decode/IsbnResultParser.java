/*
 * Accepts only an EAN-13 read of 13 digits starting with 978 or 979. It returns those digits as
 * both the display text and the ISBN value.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

/** A book number: an EAN-13 beginning 978 or 979. */
final class IsbnResultParser extends ContentParser {
    @Override
    public HmsScan decode(DecodeResult result) {
        String text = getText(result);
        int type = toScanType(result.getFormat());
        // Example: 978 followed by ten more digits passes from an EAN-13 read, but the same digits
        // read as any other format are rejected.
        if (type != HmsScan.EAN13_SCAN_TYPE || text.length() != 13 || !(text.startsWith("978") || text.startsWith("979"))) {
            return null;
        }
        return scan(result, text, HmsScan.ISBN_NUMBER_FORM, text);
    }
}
