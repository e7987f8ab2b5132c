package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

/** Code 128 rows (ZXing's reader performs the symbology). */
public final class Code93Reader extends ZxingRowReader {
    public Code93Reader() {
        super(new com.google.zxing.oned.Code128Reader(), BarcodeFormat.CODE_128);
    }
}
