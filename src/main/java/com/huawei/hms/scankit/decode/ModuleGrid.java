package com.huawei.hms.scankit.decode;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;

/** Places a DataMatrix symbol's codewords in its module grid (ZXing's placement performs it). */
final class ModuleGrid {
    private final DefaultPlacement placement;

    ModuleGrid(String codewords, int columns, int rows) {
        placement = new DefaultPlacement(codewords, columns, rows);
    }

    void place() {
        placement.place();
    }

    boolean getModule(int column, int row) {
        return placement.getBit(column, row);
    }
}
