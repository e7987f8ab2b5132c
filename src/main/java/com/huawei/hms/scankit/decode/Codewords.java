/*
 * Appends a DataMatrix symbol's error-correction codewords to its data codewords through ZXing's
 * ECC200 encoder.
 */
package com.huawei.hms.scankit.decode;

import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/** Adds a DataMatrix symbol's Reed-Solomon error-correction codewords (ZXing's encoder performs it). */
final class Codewords {
    private Codewords() {
    }

    static String encode(String data, PreviewSize symbol) {
        // Equal pixel width and height force a square symbol, and any other size forces a
        // rectangular one.
        SymbolShapeHint shape = symbol.getPixelWidth() == symbol.getPixelHeight()
                ? SymbolShapeHint.FORCE_SQUARE : SymbolShapeHint.FORCE_RECTANGLE;
        // With the last argument true, ZXing throws an IllegalArgumentException when no symbol of
        // that shape holds the capacity.
        SymbolInfo info = SymbolInfo.lookup(symbol.getCapacity(), shape, null, null, true);
        return ErrorCorrection.encodeECC200(data, info);
    }
}
