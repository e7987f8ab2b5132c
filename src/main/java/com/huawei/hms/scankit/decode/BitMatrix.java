/*
 * Holds a width-by-height grid of booleans in one flat row-major array, with true meaning black.
 * Cells are set one by one or as a checked rectangle, and a whole row can be copied out into a
 * BitArray for row readers.
 */
package com.huawei.hms.scankit.decode;

/** A grid of black (true) and white modules or pixels. */
public final class BitMatrix {
    private final int width;
    private final int height;
    private final boolean[] bits;

    public BitMatrix(int width, int height) {
        this.width = width;
        this.height = height;
        // Cell (x, y) sits at index y * width + x, so a 3-wide matrix keeps (1, 2) at index 7.
        this.bits = new boolean[width * height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean get(int x, int y) {
        return bits[y * width + x];
    }

    public void set(int x, int y) {
        bits[y * width + x] = true;
    }

    public void clear() {
        java.util.Arrays.fill(bits, false);
    }

    /** Blackens the rectangle. */
    public void setRegion(int left, int top, int regionWidth, int regionHeight) {
        // The region must lie wholly inside and be at least 1 by 1; left 2, width 3 fits a 5-wide
        // matrix because 2 + 3 = 5.
        if (left < 0 || top < 0 || regionWidth < 1 || regionHeight < 1
                || left + regionWidth > width || top + regionHeight > height) {
            throw new IllegalArgumentException("region outside the matrix");
        }
        for (int y = top; y < top + regionHeight; y++) {
            for (int x = left; x < left + regionWidth; x++) {
                set(x, y);
            }
        }
    }

    /** Row {@code y}, into {@code row} when it is wide enough. */
    public BitArray getRow(int y, BitArray row) {
        // A given row shorter than the width, or null, is replaced by a new one.
        BitArray out = row == null || row.getSize() < width ? new BitArray(width) : row;
        // A reused row still holds the bits of its last use, so it is cleared before only the
        // black cells are set again.
        out.clear();
        for (int x = 0; x < width; x++) {
            if (get(x, y)) {
                out.set(x);
            }
        }
        return out;
    }
}
