package com.huawei.hms.scankit.decode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ScanDetails;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

/** A parser that turns a result's text into one kind of content. */
abstract class ContentParser extends ScanResultDecoder {
    /** The scan of {@code result}, showing {@code shown}, with its content parsed as {@code form}. */
    static HmsScan scan(DecodeResult result, String shown, int form, Object content) {
        return new HmsScan(result.getText(), toScanType(result.getFormat()), shown, form, result.getRawBytes(),
                toPoints(result.getResultPoints()), null, new ScanDetails(content));
    }
}
