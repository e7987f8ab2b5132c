/*
 * Turns "BIZCARD:" texts, matched in any letter case, into contact-detail scans with a name,
 * company, phone numbers and email addresses.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

/** A business card: "BIZCARD:N:first;X:last;C:company;B:number;E:address;;". */
final class ContactInfoParser extends ContentParser {
    @Override
    public HmsScan decode(DecodeResult result) {
        String text = getText(result);
        if (!text.regionMatches(true, 0, "BIZCARD:", 0, 8)) {
            return null;
        }
        // The N and X fields are joined by a space and trimmed, so a card with only one of them
        // still has a name. A card with neither is dropped.
        String name = (firstSplit("N:", text, ';', true) + " " + firstSplit("X:", text, ';', true)).trim();
        if (name.isEmpty()) {
            return null;
        }
        String[] phones = splitEscaped("B:", text, ';', true);
        String[] emails = splitEscaped("E:", text, ';', true);
        // A field that is absent becomes an empty array rather than null.
        return scan(result, name, HmsScan.CONTACT_DETAIL_FORM, new HmsScan.ContactDetail(name,
                firstSplit("C:", text, ';', true), phones == null ? EMPTY_STRINGS : phones, emails == null ? EMPTY_STRINGS : emails));
    }
}
