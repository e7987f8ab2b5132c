/*
 * Reads bookmark codes whose text starts with "MEBKM:" in any letter case, and turns them into a
 * URL-form scan. The title is taken from the "TITLE:" field.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

/** A bookmark: "MEBKM:TITLE:title;URL:address;;". */
final class BookmarkResultParser extends ContentParser {
    @Override
    public HmsScan decode(DecodeResult result) {
        String text = getText(result);
        if (!text.regionMatches(true, 0, "MEBKM:", 0, 6)) {
            return null;
        }
        String url = firstSplit("URL:", text, ';', true);
        // A bookmark with no URL text is not reported, while an empty title is kept.
        if (url.isEmpty()) {
            return null;
        }
        return scan(result, url, HmsScan.URL_FORM, new HmsScan.LinkUrl(firstSplit("TITLE:", text, ';', true), url));
    }
}
