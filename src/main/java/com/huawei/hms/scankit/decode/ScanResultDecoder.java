/*
 * Turns raw DecodeResult values into HmsScan objects. toHmsScan tries each parser in the fixed
 * decoders array in order and returns the first non-null result. If no parser matches, it builds a
 * plain-text HmsScan that carries the mapped scan type, raw bytes, corner points and zoom value.
 * Static helpers shared by the subclasses handle hex digits, format mapping, text cleanup and the
 * splitting of prefix-tagged fields that use backslash escapes. The static initializer fills the
 * parser list, the format map and the compiled patterns once, when the class loads.
 */
package com.huawei.hms.scankit.decode;

import android.graphics.Point;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ScanResultDecoder {
    private static final ScanResultDecoder[] decoders;

    private static final SparseArray<Integer> formatMap;

    private static final Pattern fixedLengthPattern;

    private static final Pattern secondaryPattern;

    private static final Pattern tertiaryPattern;


    static final String[] EMPTY_STRINGS;

    static {
        // Order decides precedence: the first parser that returns non-null wins, so content that
        // fits several parsers goes to the earliest one.
        decoders = new ScanResultDecoder[]{
                new EmailResultParser(),
                new ContactInfoParser(),
                new SmsResultParser(),
                new PhoneResultParser(),
                new WifiResultParser(),
                new DriverLicenseParser(),
                new UrlResultParser(),
                new EventScanDecoder(),
                new GeoResultParser(),
                new IsbnResultParser(),
                new ProductResultParser(),
                new VCardResultParser(),
                new MeCardResultParser(),
                new BookmarkResultParser(),
                new VehicleInfoParser(),
                new MmsResultParser()};
        // Keyed by the BarcodeFormat ordinal, which is computed at load time; a format with no
        // entry here maps to FORMAT_UNKNOWN in toScanType.
        formatMap = new SparseArray<>();
        formatMap.put(BarcodeFormat.AZTEC.ordinal(), HmsScanBase.AZTEC_SCAN_TYPE);
        formatMap.put(BarcodeFormat.CODABAR.ordinal(), HmsScanBase.CODABAR_SCAN_TYPE);
        formatMap.put(BarcodeFormat.CODE_39.ordinal(), HmsScanBase.CODE39_SCAN_TYPE);
        formatMap.put(BarcodeFormat.CODE_93.ordinal(), HmsScanBase.CODE93_SCAN_TYPE);
        formatMap.put(BarcodeFormat.CODE_128.ordinal(), HmsScanBase.CODE128_SCAN_TYPE);
        formatMap.put(BarcodeFormat.DATA_MATRIX.ordinal(), HmsScanBase.DATAMATRIX_SCAN_TYPE);
        formatMap.put(BarcodeFormat.EAN_8.ordinal(), HmsScanBase.EAN8_SCAN_TYPE);
        formatMap.put(BarcodeFormat.EAN_13.ordinal(), HmsScanBase.EAN13_SCAN_TYPE);
        formatMap.put(BarcodeFormat.ITF.ordinal(), HmsScanBase.ITF14_SCAN_TYPE);
        formatMap.put(BarcodeFormat.PDF_417.ordinal(), HmsScanBase.PDF417_SCAN_TYPE);
        formatMap.put(BarcodeFormat.QR_CODE.ordinal(), HmsScanBase.QRCODE_SCAN_TYPE);
        formatMap.put(BarcodeFormat.UPC_A.ordinal(), HmsScanBase.UPCCODE_A_SCAN_TYPE);
        formatMap.put(BarcodeFormat.UPC_E.ordinal(), HmsScanBase.UPCCODE_E_SCAN_TYPE);


        fixedLengthPattern = Pattern.compile(StringDecoder._se_v1("").intern());
        secondaryPattern = Pattern.compile(StringDecoder._se_v1("").intern());
        tertiaryPattern = Pattern.compile(StringDecoder._se_v1("").intern());
        // Shared zero-length array passed to toArray, which then allocates a correctly sized
        // array.
        EMPTY_STRINGS = new String[0];
    }

    public abstract HmsScan decode(DecodeResult result);

    /**
     * Returns 0 to 15 for a hex digit in either case and -1 for anything else; for example 'b'
     * gives 98 - 97 + 10 = 11 and 'F' gives 70 - 65 + 10 = 15.
     */
    protected static int hexDigitValue(char ch) {
        int n;
        if (ch >= '0' && ch <= '9') {
            n = ch - 48;
        } else if (ch >= 'a' && ch <= 'f') {
            n = ch - 97 + 10;
        } else if (ch >= 'A' && ch <= 'F') {
            n = ch - 65 + 10;
        } else {
            n = -1;
        }
        return n;
    }

    protected static int toScanType(BarcodeFormat format) {
        if (format == null) {
            return HmsScanBase.FORMAT_UNKNOWN;
        }
        Integer integer = formatMap.get(format.ordinal());
        if (integer == null) {
            return HmsScanBase.FORMAT_UNKNOWN;
        }
        return integer;
    }

    protected static String getText(DecodeResult result) {
        // Null text becomes ""; when the text starts with the fixed decoded string, exactly one
        // leading character is dropped, whatever that string's length.
        String string = result.getText();
        if (string == null) {
            return "";
        }
        if (string.startsWith(StringDecoder._se_v1("").intern())) {
            string = string.substring(1);
        }
        return string;
    }

    protected static String trimTrailingWhitespace(String original) {
        if (original == null) {
            return original;
        }
        int index = original.length();
        // Any character at or below ' ' counts as whitespace, control characters included, so "abc
        // \n" becomes "abc" and an all-blank string becomes "".
        while (index > 0 && original.charAt(index - 1) <= ' ') {
            index--;
        }
        if (index < original.length()) {
            original = original.substring(0, index);
        }
        return original;
    }

    protected static boolean matchesLength(CharSequence in, int length) {
        // False for null input, for a length of zero or less, and for a length mismatch; only an
        // exact length is then checked against fixedLengthPattern.
        if (in != null && length > 0 && length == in.length()) {
            Matcher matcher = fixedLengthPattern.matcher(in);
            return matcher.matches();
        }
        return false;
    }

    protected static Point[] toPoints(ResultPoint[] resultPoints) {
        // The output has the same length as the input, and null points stay null; the int casts
        // truncate toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
        if (resultPoints != null && resultPoints.length > 0) {
            Point[] tmpPoints = new Point[resultPoints.length];
            for (int k = 0; k < resultPoints.length; k++) {
                if (resultPoints[k] != null) {
                    tmpPoints[k] = new Point((int) resultPoints[k].getX(), (int) resultPoints[k].getY());
                }
            }
            return tmpPoints;
        }
        return new Point[0];
    }

    // Collects every value that follows the prefix up to the next unescaped separator;
    // a value without a closing separator is not collected.
    static String[] splitEscaped(String prefix, String text, char separator, boolean trimValues) {
        int length = text.length();
        String[] firstResult = null;
        int lastFind = 0;
        List<String> s = null;
        int pos;
        int index;

        // Returns null rather than an empty array when nothing is collected. Example with prefix
        // "N:", separator ';' and text "N:a\;b;N:c": the ';' at index 4 follows one backslash and
        // is skipped, so the value is "a\;b", which unescapes to "a;b"; the second "N:" has no
        // closing ';', so the result is ["a;b"].
        while (lastFind < length) {
            pos = text.indexOf(prefix, lastFind);
            if (pos < 0) {
                break;
            }

            index = pos + prefix.length();
            boolean sep = true;
            lastFind = index;
            while (sep) {
                int firstSep = text.indexOf(separator, lastFind);
                if (firstSep < 0) {
                    // A missing separator ends the whole scan, because lastFind jumps to the end
                    // of the text.
                    lastFind = text.length();
                } else if (ScanResultDecoder.countTrailingBackslashes(text, firstSep) % 2 != 0) {
                    lastFind = firstSep + 1;
                    continue;
                } else {
                    if (s == null) {
                        s = new ArrayList<>(3);
                    }
                    // Unescaping comes before the optional trim, so the trim also removes
                    // whitespace that was escaped.
                    String field = ScanResultDecoder.unescape(text.substring(index, firstSep));
                    if (trimValues) {
                        field = field.trim();
                    }
                    s.add(field);
                    // The next prefix search resumes after this separator, so prefix text inside a
                    // collected value is not matched again.
                    lastFind = firstSep + 1;
                }
                sep = false;
            }
        }
        if (s == null) {
            return firstResult;
        }
        return s.toArray(ScanResultDecoder.EMPTY_STRINGS);
    }

    /**
     * Counts the consecutive backslashes directly before index, stopping at the start of the
     * string.
     */
    private static int countTrailingBackslashes(CharSequence s, int index) {
        int count = 0;
        for (int j = index - 1; j >= 0 && s.charAt(j) == '\\'; j--) {
            count++;
        }
        return count;
    }

    /**
     * Each unpaired backslash is dropped and the character after it kept literally: "a\;b" becomes
     * "a;b", a double backslash becomes one, and a lone trailing backslash disappears. The
     * capacity max - 1 reflects that at least one backslash is removed.
     */
    protected static String unescape(String escaped) {
        int first = escaped.indexOf('\\');
        if (first < 0) {
            return escaped;
        }
        int max = escaped.length();
        StringBuilder unescaped = new StringBuilder(max - 1);
        unescaped.append(escaped.toCharArray(), 0, first);
        boolean hadSlash = false;
        for (int i = first; i < max; i++) {
            char next = escaped.charAt(i);
            if (hadSlash || next != '\\') {
                unescaped.append(next);
                hadSlash = false;
            } else {
                hadSlash = true;
            }
        }
        return unescaped.toString();
    }

    static String firstSplit(String prefix, String text, char separator, boolean trimValues) {
        String[] fields = ScanResultDecoder.splitEscaped(prefix, text, separator, trimValues);
        // Yields "" rather than null when no value was found.
        return fields != null && fields.length != 0 && fields[0] != null ? fields[0] : "";
    }

    public static HmsScan[] toHmsScans(DecodeResult[] decodeResults) {
        // Null or empty input gives an empty array; null entries keep null at the same index so
        // positions stay aligned with the input.
        if (decodeResults != null && decodeResults.length > 0) {
            HmsScan[] results = new HmsScan[decodeResults.length];
            for (int k = 0; k < decodeResults.length; k++) {
                if (decodeResults[k] == null) {
                    results[k] = null;
                } else {
                    results[k] = ScanResultDecoder.toHmsScan(decodeResults[k]);
                }
            }
            return results;
        }
        return new HmsScan[0];
    }

    public static HmsScan toHmsScan(DecodeResult decodeResult) {
        // A null result gives null rather than a text scan.
        if (decodeResult == null) {
            return null;
        }
        for (ScanResultDecoder decoder : ScanResultDecoder.decoders) {
            HmsScan result = decoder.decode(decodeResult);
            if (result != null) {
                return result;
            }
        }
        // Fallback: the raw text serves as both original and display value, with the plain-text
        // form, and the zoom value is copied from the decode result.
        return new HmsScan(decodeResult.getText(), ScanResultDecoder.toScanType(decodeResult.getFormat()), decodeResult.getText(), HmsScan.PURE_TEXT_FORM, decodeResult.getRawBytes(), ScanResultDecoder.toPoints(decodeResult.getResultPoints()), null, null).setZoomValue(decodeResult.getZoomValue());
    }
}
