/*
 * Base for writers that delegate to ZXing: a subclass supplies ZXing's writer and format. encode
 * translates the error-correction, margin and character-set hints, calls the writer, and copies
 * its matrix into the decoder's BitMatrix.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.decode.BarcodeWriter;
import com.huawei.hms.scankit.decode.BitMatrix;
import com.huawei.hms.scankit.decode.EncodeHint;
import com.huawei.hms.scankit.decode.ZxingBridge;

import java.util.EnumMap;
import java.util.Map;

/** A format the decode package has no writer for, drawn by ZXing's writer, with the level, margin and character set given. */
abstract class ZxingWriter implements BarcodeWriter {
    private final Writer writer;
    private final com.google.zxing.BarcodeFormat format;

    ZxingWriter(Writer writer, com.google.zxing.BarcodeFormat format) {
        this.writer = writer;
        this.format = format;
    }

    /**
     * The format argument is ignored; the format given at construction is always used.
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat ignored, int width, int height, Map<EncodeHint, ?> hints)
            throws WriterException {
        Map<EncodeHintType, Object> zxingHints = new EnumMap<>(EncodeHintType.class);
        // A null hint map gives ZXing an empty one. Values pass through unchanged, so each must
        // already be a type ZXing accepts for its key.
        if (hints != null) {
            if (hints.containsKey(EncodeHint.EC_LEVEL)) {
                zxingHints.put(EncodeHintType.ERROR_CORRECTION, hints.get(EncodeHint.EC_LEVEL));
            }
            if (hints.containsKey(EncodeHint.MARGIN)) {
                zxingHints.put(EncodeHintType.MARGIN, hints.get(EncodeHint.MARGIN));
            }
            if (hints.containsKey(EncodeHint.CHARACTER_SET)) {
                zxingHints.put(EncodeHintType.CHARACTER_SET, hints.get(EncodeHint.CHARACTER_SET));
            }
        }
        try {
            // The resulting matrix has ZXing's width and height, copied bit by bit into a new
            // BitMatrix.
            return ZxingBridge.fromZxing(writer.encode(contents, format, width, height, zxingHints));
        } catch (com.google.zxing.WriterException e) {
            // Keeps ZXing's message but not the cause. ZXing's IllegalArgumentException for bad
            // input is not caught and propagates as is.
            throw new WriterException(e.getMessage());
        }
    }
}
