/*
 * Accepts a decoded result as an article number only when its format maps to EAN-13, EAN-8, UPC-A
 * or UPC-E and its text is non-empty and all digits; any other result gives null.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

/** An article number: the digits of an EAN or UPC code. */
final class ProductResultParser extends ContentParser {
    @Override
    public HmsScan decode(DecodeResult result) {
        String text = getText(result);
        int type = toScanType(result.getFormat());
        boolean retail = type == HmsScan.EAN13_SCAN_TYPE || type == HmsScan.EAN8_SCAN_TYPE
                || type == HmsScan.UPCCODE_A_SCAN_TYPE || type == HmsScan.UPCCODE_E_SCAN_TYPE;
        // Character::isDigit accepts any Unicode digit, not just ASCII '0' to '9'.
        if (!retail || text.isEmpty() || !text.chars().allMatch(Character::isDigit)) {
            return null;
        }
        return scan(result, text, HmsScan.ARTICLE_NUMBER_FORM, text);
    }
}
