/*
 * Holds a symbol's width and height in modules. Both must be zero or more.
 */
package com.huawei.hms.scankit.decode;

/** A symbol size in modules. */
public final class Dimension {
    private final int width;
    private final int height;

    public Dimension(int width, int height) {
        // Zero is accepted; only a negative side throws.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("negative size");
        }
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
