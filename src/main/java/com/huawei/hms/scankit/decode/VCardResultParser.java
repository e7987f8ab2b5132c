/*
 * Recognises a vCard by "BEGIN:VCARD" at the start, in any case. It then pulls fields with
 * PrefixedFieldParser.matchPrefixedField and builds a contact from the name, the first
 * organisation, and every phone and email value.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

import java.util.List;

/** A contact: a vCard, "BEGIN:VCARD" with FN or N, ORG, TEL and EMAIL lines. */
final class VCardResultParser extends ContentParser {
    @Override
    public HmsScan decode(DecodeResult result) {
        String text = getText(result);
        if (!text.regionMatches(true, 0, "BEGIN:VCARD", 0, 11)) {
            return null;
        }
        String name = first(PrefixedFieldParser.matchPrefixedField("FN", text, true, false));
        // Falls back to the N field when FN gives nothing. Its semicolons become spaces, so
        // "Doe;John;;;" gives "Doe John" after trimming.
        if (name.isEmpty()) {
            name = first(PrefixedFieldParser.matchPrefixedField("N", text, true, false)).replace(';', ' ').trim();
        }
        return scan(result, name, HmsScan.CONTACT_DETAIL_FORM, new HmsScan.ContactDetail(name,
                first(PrefixedFieldParser.matchPrefixedField("ORG", text, true, false)),
                all(PrefixedFieldParser.matchPrefixedField("TEL", text, true, false)),
                all(PrefixedFieldParser.matchPrefixedField("EMAIL", text, true, false))));
    }

    /**
     * Returns the first value of the first match, or "" when there is no match. Each match list
     * must hold at least one element.
     */
    private static String first(List<List<String>> matches) {
        return matches.isEmpty() ? "" : matches.get(0).get(0);
    }

    /**
     * Builds one entry per match, in order, each being that match's first value; no matches give
     * an empty array.
     */
    private static String[] all(List<List<String>> matches) {
        String[] values = new String[matches.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = matches.get(i).get(0);
        }
        return values;
    }
}
