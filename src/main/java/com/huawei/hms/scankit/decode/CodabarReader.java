package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

/** Codabar rows (ZXing's reader performs the symbology). */
public final class CodabarReader extends ZxingRowReader {
    public CodabarReader() {
        super(new com.google.zxing.oned.CodaBarReader(), BarcodeFormat.CODABAR);
    }
}
