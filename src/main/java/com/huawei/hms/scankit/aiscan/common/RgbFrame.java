package com.huawei.hms.scankit.aiscan.common;

/** An ARGB image, to be read as grey. */
public final class RgbFrame {
    private final int width;
    private final int height;
    private final int[] pixels;

    public RgbFrame(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    /** One luminance byte a pixel, (R + 2G + B) / 4. */
    public byte[] toGrayBytes() {
        byte[] grey = new byte[width * height];
        for (int i = 0; i < grey.length; i++) {
            int pixel = pixels[i];
            grey[i] = (byte) (((pixel >> 16 & 0xFF) + 2 * (pixel >> 8 & 0xFF) + (pixel & 0xFF)) / 4);
        }
        return grey;
    }
}
