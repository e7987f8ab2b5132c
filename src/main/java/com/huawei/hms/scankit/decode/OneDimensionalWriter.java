package com.huawei.hms.scankit.decode;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * A 1-D barcode writer: the modules of {@link #encode(String)}, centred and scaled to the width asked,
 * with a quiet margin ({@link EncodeHint#MARGIN} modules, 10 unless given) on each side.
 */
public abstract class OneDimensionalWriter implements BarcodeWriter {
    static final int DEFAULT_MARGIN = 10;

    /** Writes runs of the pattern's widths, alternating colour from {@code startColor}; the modules written. */
    public static int appendPattern(boolean[] target, int position, int[] pattern, boolean startColor) {
        boolean color = startColor;
        int added = 0;
        for (int width : pattern) {
            for (int j = 0; j < width; j++) {
                target[position++] = color;
            }
            added += width;
            color = !color;
        }
        return added;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHint, ?> hints)
            throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("nothing to encode");
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("negative size " + width + 'x' + height);
        }
        int margin = DEFAULT_MARGIN;
        if (hints != null && hints.containsKey(EncodeHint.MARGIN)) {
            margin = Integer.parseInt(hints.get(EncodeHint.MARGIN).toString());
        }
        boolean[] code = encode(contents);
        int fullWidth = code.length + 2 * margin;
        int outputWidth = Math.max(width, fullWidth);
        int outputHeight = Math.max(1, height);
        int multiple = outputWidth / fullWidth;
        int left = (outputWidth - code.length * multiple) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (int in = 0, out = left; in < code.length; in++, out += multiple) {
            if (code[in]) {
                output.setRegion(out, 0, multiple, outputHeight);
            }
        }
        return output;
    }

    /** The modules of the text, black as true. */
    public boolean[] encode(String contents) {
        return encodeBits(contents);
    }

    /** The modules of the text, for writers that draw them this way. */
    public boolean[] encodeBits(String contents) {
        throw new UnsupportedOperationException(getClass().getName() + " draws through encode(String)");
    }
}
