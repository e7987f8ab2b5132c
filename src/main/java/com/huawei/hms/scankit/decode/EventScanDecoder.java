/*
 * Turns a decoded barcode whose text begins with a fixed marker into an HmsScan of the event form.
 * decode pulls single fields through firstMatch and repeated time fields through allMatches, both
 * backed by PrefixedFieldParser. It then feeds each time string to EventTimeParser to fill a begin
 * and a close EventTime.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.Hae80890c;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ScanDetails;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

import java.util.List;

public final class EventScanDecoder extends ScanResultDecoder {
    private static String firstMatch(CharSequence charSequence, String str, boolean trim) {
        // Yields the first group of the last match, so when a field appears more than once the
        // final occurrence wins; no match gives an empty string rather than null.
        List<List<String>> matches = PrefixedFieldParser.matchPrefixedField(charSequence, str, trim, false);
        return (matches != null && !matches.isEmpty()) ? matches.get(matches.size() - 1).get(0) : "";
    }

    private static void applyEventTimes(String[] values, HmsScan.EventTime eventTime) {
        if (values != null && values.length != 0) {
            for (String str : values) {
                // Every value is parsed into the same EventTime, so with several values its final
                // content is whatever EventTimeParser leaves after the last one.
                EventTimeParser.parse(str, eventTime);
            }
        }
    }

    private static String[] allMatches(CharSequence charSequence, String str, boolean trim) {
        List<List<String>> matches = PrefixedFieldParser.matchPrefixedField(charSequence, str, trim, false);
        if (matches == null || matches.isEmpty()) {
            return new String[0];
        }
        String[] values = new String[matches.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = matches.get(i).get(0);
        }
        return values;
    }

    @Override // com.huawei.hms.scankit.decode.ScanResultDecoder
    public HmsScan decode(DecodeResult decodeResult) {
        String text = getText(decodeResult);
        // Returning null here means this decoder does not handle the text.
        if (!text.startsWith(Hae80890c._se_v1("").intern())) {
            return null;
        }
        String str = text + Hae80890c._se_v1("").intern();
        String abstractInfo = firstMatch(Hae80890c._se_v1("").intern(), str, true);
        String theme = firstMatch(Hae80890c._se_v1("").intern(), str, true);
        String placeInfo = firstMatch(Hae80890c._se_v1("").intern(), str, true);
        String condition = firstMatch(Hae80890c._se_v1("").intern(), str, true);
        String sponsor = firstMatch(Hae80890c._se_v1("").intern(), str, true);
        String[] beginTimes = allMatches(Hae80890c._se_v1("").intern(), str, true);
        String[] closeTimes = allMatches(Hae80890c._se_v1("").intern(), str, true);
        // Each time starts with -1 in every numeric part, false and an empty string, and keeps
        // those values when no matching time field is found.
        HmsScan.EventTime beginTime = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");
        HmsScan.EventTime closeTime = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");
        applyEventTimes(beginTimes, beginTime);
        applyEventTimes(closeTimes, closeTime);
        return new HmsScan(decodeResult.getText(), toScanType(decodeResult.getFormat()), abstractInfo, HmsScan.EVENT_INFO_FORM, decodeResult.getRawBytes(), toPoints(decodeResult.getResultPoints()), null, new ScanDetails(new HmsScan.EventInfo(abstractInfo, beginTime, closeTime, theme, condition, placeInfo, sponsor)));
    }
}
