/*
 * Matches the "smsto:" or "sms:" scheme without regard to case, then cuts the number and body from
 * the original text so their case is kept. It returns an SMS scan, or null for any other text.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

import java.util.Locale;

/** A text message: "sms:number?body=text", "SMSTO:number:text". */
final class SmsResultParser extends ContentParser {
    @Override
    public HmsScan decode(DecodeResult result) {
        String text = getText(result);
        String lower = text.toLowerCase(Locale.ROOT);
        String number;
        String body = "";
        if (lower.startsWith("smsto:")) {
            String rest = text.substring(6);
            int colon = rest.indexOf(':');
            number = colon < 0 ? rest : rest.substring(0, colon);
            // For "SMSTO:123:hi" the rest is "123:hi", so the number is "123" and the body is
            // "hi". With no colon, the whole rest is the number and the body stays empty.
            body = colon < 0 ? "" : rest.substring(colon + 1);
        } else if (lower.startsWith("sms:")) {
            String rest = text.substring(4);
            int query = rest.indexOf('?');
            number = query < 0 ? rest : rest.substring(0, query);
            // Only a body parameter placed right after '?' is read, and it runs to the end. For
            // "sms:123?body=hi", query + 6 skips "?body=" and leaves "hi".
            if (query >= 0 && rest.startsWith("body=", query + 1)) {
                body = rest.substring(query + 6);
            }
        } else {
            return null;
        }
        return scan(result, number, HmsScan.SMS_FORM, new HmsScan.SmsContent(number, body));
    }
}
