/*
 * Turns the decoded text of a WiFi-configuration code into an HmsScan that carries a
 * WiFiConnectionInfo. decode checks for the prefix at the start, strips it, and makes sure the
 * text ends with the field terminator. It then pulls out the SSID, password and authentication
 * type by key, with ';' as separator, and getSecurityType maps the type to a number. It returns
 * null for empty text, a missing prefix or an empty SSID.
 */
package com.huawei.hms.scankit.decode;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hae80890c;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WifiResultParser extends ScanResultDecoder {

    private static final Pattern PREFIX_PATTERN = Pattern.compile(Hae80890c._se_v1("").intern(), Pattern.CASE_INSENSITIVE);
    private static final char FIELD_SEPARATOR = ';';

    /**
     * A null or unrecognised type gives 0; the results 1 to 3 each come from one or more fixed
     * names compared ignoring case. The four-way test uses the non-short-circuit |, so all four
     * comparisons run.
     */
    private static int getSecurityType(String wifiAuthType) {
        if (wifiAuthType == null) {
            return 0;
        } else if (wifiAuthType.equalsIgnoreCase(Hae80890c._se_v1("").intern())) {
            return 2;
        } else if (wifiAuthType.equalsIgnoreCase(Hae80890c._se_v1("").intern()) | wifiAuthType.equalsIgnoreCase(Hae80890c._se_v1("").intern()) | wifiAuthType.equalsIgnoreCase(Hae80890c._se_v1("").intern()) | wifiAuthType.equalsIgnoreCase(Hae80890c._se_v1("").intern())) {
            return 1;
        } else if (wifiAuthType.equalsIgnoreCase(Hae80890c._se_v1("").intern())) {
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    public HmsScan decode(DecodeResult data) {
        String scanTextRaw = ScanResultDecoder.getText(data);
        if (TextUtils.isEmpty(scanTextRaw)) {
            return null;
        }
        Matcher matcher = PREFIX_PATTERN.matcher(scanTextRaw);

        // the prefix must start the text
        if (!matcher.find() || matcher.start() != 0) {
            return null;
        }
        String dataStr = scanTextRaw.substring(5);
        String suffix = Hae80890c._se_v1("").intern();
        // Adding the terminator when it is missing lets the last field be found the same way as
        // the others.
        if (!dataStr.endsWith(suffix)) {
            dataStr += suffix;
        }
        String ssid = ScanResultDecoder.firstSplit(Hae80890c._se_v1("").intern(), dataStr, FIELD_SEPARATOR, false);
        if (ssid == null || ssid.isEmpty()) {
            return null;
        }

        String pwd = ScanResultDecoder.firstSplit(Hae80890c._se_v1("").intern(), dataStr, FIELD_SEPARATOR, false);
        String wifiAuthType = ScanResultDecoder.firstSplit(Hae80890c._se_v1("").intern(), dataStr, FIELD_SEPARATOR, false);

        // The display text is the SSID, followed by the password part only when a password exists.
        // The connection info still receives pwd as found, which may be null.
        String extraString = "";
        if (!(pwd == null || pwd.isEmpty())) {
            extraString = Hae80890c._se_v1("").intern() + pwd;
        }
        extraString = ssid + extraString;
        HmsScan.WiFiConnectionInfo wifiInfo =
                new HmsScan.WiFiConnectionInfo(ssid, pwd, getSecurityType(wifiAuthType));
        HmsScan ret = new HmsScan(data.getText(), ScanResultDecoder.toScanType(data.getFormat()), extraString,
        HmsScan.WIFI_CONNECT_INFO_FORM, data.getRawBytes(), ScanResultDecoder.toPoints(data.getResultPoints()), null, new com.huawei.hms.scankit.ScanDetails(wifiInfo));
        return ret;
    }
}
