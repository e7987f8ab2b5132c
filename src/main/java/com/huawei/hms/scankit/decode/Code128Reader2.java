package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

/** ITF (interleaved 2 of 5) rows (ZXing's reader performs the symbology). */
public final class Code128Reader2 extends ZxingRowReader {
    public Code128Reader2() {
        super(new com.google.zxing.oned.ITFReader(), BarcodeFormat.ITF);
    }
}
