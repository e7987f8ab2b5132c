package com.huawei.hms.scankit;

/** What a decode is given: the image's size, the formats to look for, the part of a larger image it is, and how to read it. */
public class ScanParams {
    /** One bit a {@link com.huawei.hms.scankit.aiscan.common.BarcodeFormat} ordinal; 0 for all. */
    public int formats;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    /** Whether codes at the part's edges are left out of the edge lists. */
    public boolean skipEdges;
    /** Whether long images are read in strips, and rows are read more ways. */
    public boolean extendedMode;
    /** Whether the image is turned a quarter before it is read. */
    public boolean rotate;

    public ScanParams() {
    }

    public ScanParams(ScanParams other) {
        formats = other.formats;
        width = other.width;
        height = other.height;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
        skipEdges = other.skipEdges;
        extendedMode = other.extendedMode;
        rotate = other.rotate;
    }
}
