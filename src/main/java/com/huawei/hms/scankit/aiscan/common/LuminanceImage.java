/*
 * Holds a grey plane as a window onto a byte array, where dataWidth is the length of the full rows
 * and left and top place the window within them. crop makes a new window on the same array by
 * adding its offsets to these, so nested crops stay relative to the whole plane, while getRow and
 * getMatrix copy pixels out of the window.
 */
package com.huawei.hms.scankit.aiscan.common;

/** A grey image (one luminance byte a pixel, rows one after another), or a rectangle of one. */
public class LuminanceImage {
    private final byte[] pixels;
    private final int dataWidth;
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public LuminanceImage(byte[] pixels, int width, int height) {
        this(pixels, width, 0, 0, width, height);
    }

    protected LuminanceImage(byte[] pixels, int dataWidth, int left, int top, int width, int height) {
        this.pixels = pixels;
        this.dataWidth = dataWidth;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Row {@code y}, into {@code row} when it is long enough. */
    public byte[] getRow(int y, byte[] row) {
        byte[] out = row == null || row.length < width ? new byte[width] : row;
        // Row y of the window starts at (top + y) * dataWidth + left; for example, dataWidth 640,
        // left 10, top 20 and y 0 give index 12810.
        System.arraycopy(pixels, (top + y) * dataWidth + left, out, 0, width);
        return out;
    }

    /** All the rows. */
    public byte[] getMatrix() {
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(pixels, (top + y) * dataWidth + left, out, y * width, width);
        }
        return out;
    }

    public LuminanceImage crop(int cropLeft, int cropTop, int cropWidth, int cropHeight) {
        // The bounds are checked against this window, not against the whole plane.
        if (cropLeft < 0 || cropTop < 0 || cropLeft + cropWidth > width || cropTop + cropHeight > height) {
            throw new IllegalArgumentException("crop outside the image");
        }
        return new LuminanceImage(pixels, dataWidth, left + cropLeft, top + cropTop, cropWidth, cropHeight);
    }
}
