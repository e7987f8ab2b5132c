/*
 * Turns decoded barcode text into an email result. The text must first match candidatePattern in
 * full. The primary, secondary and fallback patterns are then tried in that order, and the first
 * full match supplies the address, subject and third field from groups 1 to 3. The subject and
 * third field are URL-decoded before the result object is built. Empty text, or text that no
 * pattern matches, gives null.
 */
package com.huawei.hms.scankit.decode;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ScanDetails;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmailResultParser extends ScanResultDecoder {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE.
     */
    private static final Pattern candidatePattern = Pattern.compile(StringDecoder.decode("").intern(), 2);
    private static final Pattern primaryPattern = Pattern.compile(StringDecoder.decode("").intern(), 2);
    private static final Pattern secondaryPattern = Pattern.compile(StringDecoder.decode("").intern(), 2);
    private static final Pattern fallbackPattern = Pattern.compile(StringDecoder.decode("").intern(), 2);

    /**
     * URLDecoder turns + into a space and %xx escapes into characters. If the named encoding is
     * not supported, the input comes back unchanged.
     */
    static String urlDecode(String s) {
        String encoding = StringDecoder.decode("").intern();

        try {
            return URLDecoder.decode(s, encoding);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public HmsScan decode(DecodeResult rawResult) {
        String resultText = getText(rawResult);
        if (TextUtils.isEmpty(resultText)) {
            return null;
        }

        if (!candidatePattern.matcher(resultText).matches()) {
            return null;
        } else {
            String address;
            String subject;
            String subTitle;
            // Any exception from matching or group lookup, such as a pattern with fewer than three
            // groups, turns into a null result.
            try {
                Matcher primaryMatcher = primaryPattern.matcher(resultText);
                Matcher matcher = secondaryPattern.matcher(resultText);
                Matcher fallbackMatcher = fallbackPattern.matcher(resultText);
                if (primaryMatcher.matches()) {
                    address = primaryMatcher.group(1);
                    subject = primaryMatcher.group(2);
                    subTitle = primaryMatcher.group(3);
                } else if (matcher.matches()) {
                    address = matcher.group(1);
                    subject = matcher.group(2);
                    subTitle = matcher.group(3);
                } else {
                    if (!fallbackMatcher.matches()) {
                        return null;
                    }
                    address = fallbackMatcher.group(1);
                    subject = fallbackMatcher.group(2);
                    subTitle = fallbackMatcher.group(3);
                }
            } catch (Exception e) {
                return null;
            }
            HmsScan.EmailContent emailContent = new HmsScan.EmailContent(address, urlDecode(subject), urlDecode(
                    subTitle), HmsScan.EmailContent.OTHER_USE_TYPE);
            // The address serves as the displayed value. The raw text, format, bytes and corner
            // points are carried over from the decode result.
            return new HmsScan(rawResult.getOriginalValue(), toScanType(rawResult.getFormat()), address,
                    HmsScan.EMAIL_CONTENT_FORM, rawResult.getRawBytes(), toPoints(rawResult.getResultPoints()),
                    null, new ScanDetails(emailContent));
        }
    }
}
