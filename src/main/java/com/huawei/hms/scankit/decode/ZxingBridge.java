/*
 * Copies bit rows and bit matrices bit by bit between the decoder's types and ZXing's. It also
 * converts ZXing results and points into DecodeResult and ResultPoint, and wraps a LuminanceImage
 * as a ZXing LuminanceSource, so ZXing's binarizer, readers and writers work on the decoder's
 * data. Only the row copy into a caller's array reuses storage; every other conversion builds a
 * new object.
 */
package com.huawei.hms.scankit.decode;

import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;
import com.huawei.hms.scankit.aiscan.common.LuminanceImage;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

/** Converts between the decoder's own types and ZXing's, for the algorithms ZXing performs. */
public final class ZxingBridge {
    private ZxingBridge() {
    }

    /**
     * Sets only the true bits, relying on a new ZXing array starting all clear.
     */
    static com.google.zxing.common.BitArray toZxing(BitArray row) {
        com.google.zxing.common.BitArray out = new com.google.zxing.common.BitArray(row.getSize());
        for (int i = 0; i < row.getSize(); i++) {
            if (row.get(i)) {
                out.set(i);
            }
        }
        return out;
    }

    static BitArray fromZxing(com.google.zxing.common.BitArray row, BitArray into) {
        // Reuses the caller's row when it is at least as long as ZXing's, otherwise allocates one
        // of ZXing's size. clear() wipes old bits first, so a longer reused row keeps its size
        // with zeros past ZXing's length.
        BitArray out = into == null || into.getSize() < row.getSize() ? new BitArray(row.getSize()) : into;
        out.clear();
        for (int i = 0; i < row.getSize(); i++) {
            if (row.get(i)) {
                out.set(i);
            }
        }
        return out;
    }

    static com.google.zxing.common.BitMatrix toZxing(BitMatrix matrix) {
        // Both matrix types take width before height; x runs along a row and y down the rows, and
        // only set bits are copied.
        com.google.zxing.common.BitMatrix out = new com.google.zxing.common.BitMatrix(matrix.getWidth(), matrix.getHeight());
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    out.set(x, y);
                }
            }
        }
        return out;
    }

    public static BitMatrix fromZxing(com.google.zxing.common.BitMatrix matrix) {
        BitMatrix out = new BitMatrix(matrix.getWidth(), matrix.getHeight());
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    out.set(x, y);
                }
            }
        }
        return out;
    }

    /**
     * A null array stays null and null entries stay null, so indexes line up with ZXing's points.
     */
    static ResultPoint[] fromZxing(com.google.zxing.ResultPoint[] points) {
        if (points == null) {
            return null;
        }
        ResultPoint[] out = new ResultPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            out[i] = points[i] == null ? null : new ResultPoint(points[i].getX(), points[i].getY());
        }
        return out;
    }

    public static DecodeResult fromZxing(Result result, BarcodeFormat format) {
        // The format comes from the caller, because ZXing's own format enum is not carried over.
        return new DecodeResult(result.getText(), result.getRawBytes(), fromZxing(result.getResultPoints()), format);
    }

    /** A ZXing view of a grey image. */
    public static LuminanceSource toZxing(LuminanceImage image) {
        // Forwards row and whole-image reads to the image on each call, so no pixels are copied
        // here.
        return new LuminanceSource(image.getWidth(), image.getHeight()) {
            @Override
            public byte[] getRow(int y, byte[] row) {
                // Passes the caller's reuse buffer through, so the image decides whether to fill
                // it or return a new array.
                return image.getRow(y, row);
            }

            @Override
            public byte[] getMatrix() {
                return image.getMatrix();
            }
        };
    }
}
