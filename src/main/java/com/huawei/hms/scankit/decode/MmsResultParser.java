/*
 * Recognises mms: and mmsto: texts, case-blind. What follows is split at its first colon into a
 * number and a message body, reported as SMS content.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

import java.util.Locale;

/** A multimedia message: "mms:number", "MMSTO:number:text". */
final class MmsResultParser extends ContentParser {
    @Override
    public HmsScan decode(DecodeResult result) {
        String text = getText(result);
        String lower = text.toLowerCase(Locale.ROOT);
        String rest;
        // Only the prefix test uses the lowercased copy; the substrings come from the original
        // text, so the number and body keep their case. Example: "MMSTO:123:hi" gives number "123"
        // and body "hi"; "mms:123" gives an empty body.
        if (lower.startsWith("mmsto:")) {
            rest = text.substring(6);
        } else if (lower.startsWith("mms:")) {
            rest = text.substring(4);
        } else {
            return null;
        }
        int colon = rest.indexOf(':');
        String number = colon < 0 ? rest : rest.substring(0, colon);
        String body = colon < 0 ? "" : rest.substring(colon + 1);
        return scan(result, number, HmsScan.SMS_FORM, new HmsScan.SmsContent(number, body));
    }
}
