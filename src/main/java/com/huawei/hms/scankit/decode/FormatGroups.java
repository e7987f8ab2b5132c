package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

/** Splits the formats to look for into the readers' groups: 1-D, QR, PDF417, DataMatrix, Aztec. */
public final class FormatGroups {
    private FormatGroups() {
    }

    /** {@code formats} has one bit a format's ordinal; 0 asks for all. */
    public static List<List<BarcodeFormat>> group(int formats) {
        List<List<BarcodeFormat>> groups = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            groups.add(new ArrayList<>());
        }
        for (BarcodeFormat format : BarcodeFormat.values()) {
            if (format == BarcodeFormat.EAN_EXTENSION || (formats != 0 && (formats & 1 << format.ordinal()) == 0)) {
                continue;
            }
            if (format == BarcodeFormat.QR_CODE) {
                groups.get(1).add(format);
            } else if (format == BarcodeFormat.PDF_417) {
                groups.get(2).add(format);
            } else if (format == BarcodeFormat.DATA_MATRIX) {
                groups.get(3).add(format);
            } else if (format == BarcodeFormat.AZTEC) {
                groups.get(4).add(format);
            } else {
                groups.get(0).add(format);
            }
        }
        return groups;
    }
}
