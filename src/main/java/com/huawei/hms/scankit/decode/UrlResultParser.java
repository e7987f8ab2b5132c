package com.huawei.hms.scankit.decode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

import java.util.Locale;

/** A web address: "http://...", "https://..." or "URL:address". */
final class UrlResultParser extends ContentParser {
    @Override
    public HmsScan decode(DecodeResult result) {
        String text = getText(result);
        String lower = text.toLowerCase(Locale.ROOT);
        String url;
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            url = text;
        } else if (lower.startsWith("url:")) {
            url = text.substring(4);
        } else {
            return null;
        }
        // The check runs after the prefix is cut, so "URL: x" is rejected because of its leading
        // space.
        if (url.indexOf(' ') >= 0) {
            return null;
        }
        return scan(result, url, HmsScan.URL_FORM, new HmsScan.LinkUrl("", url));
    }
}
