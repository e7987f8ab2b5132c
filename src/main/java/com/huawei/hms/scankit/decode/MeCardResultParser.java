/*
 * Turns a MECARD text, prefix matched case-blind, into contact details named by its N: field. The
 * ORG:, TEL: and EMAIL: fields are read with ContentParser's helpers.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

/** A contact: "MECARD:N:name;ORG:company;TEL:number;EMAIL:address;;". */
final class MeCardResultParser extends ContentParser {
    @Override
    public HmsScan decode(DecodeResult result) {
        String text = getText(result);
        if (!text.regionMatches(true, 0, "MECARD:", 0, 7)) {
            return null;
        }
        String name = firstSplit("N:", text, ';', true);
        // The name is also the display text, so a card without one gives no result.
        if (name.isEmpty()) {
            return null;
        }
        String[] phones = splitEscaped("TEL:", text, ';', true);
        String[] emails = splitEscaped("EMAIL:", text, ';', true);
        // Missing phone or email lists become EMPTY_STRINGS, so the contact never carries a null
        // array.
        return scan(result, name, HmsScan.CONTACT_DETAIL_FORM, new HmsScan.ContactDetail(name,
                firstSplit("ORG:", text, ';', true), phones == null ? EMPTY_STRINGS : phones, emails == null ? EMPTY_STRINGS : emails));
    }
}
