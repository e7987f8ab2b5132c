/*
 * Recognises a tel: text, case-blind, and reports everything after the prefix unchanged as the
 * phone number; "tel:" alone gives an empty number.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

/** A phone number: "tel:number". */
final class PhoneResultParser extends ContentParser {
    @Override
    public HmsScan decode(DecodeResult result) {
        String text = getText(result);
        if (!text.regionMatches(true, 0, "tel:", 0, 4)) {
            return null;
        }
        String number = text.substring(4);
        return scan(result, number, HmsScan.TEL_PHONE_NUMBER_FORM, new HmsScan.TelPhoneNumber(number));
    }
}
