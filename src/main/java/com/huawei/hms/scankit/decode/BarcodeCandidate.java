package com.huawei.hms.scankit.decode;

/**
 * A region of a frame where a code was found, and the kind of code: 1 one-dimensional, 2 Aztec,
 * 3 DataMatrix, 4 PDF417, 5 QR. Larger regions sort first.
 */
public final class BarcodeCandidate implements Comparable<BarcodeCandidate> {
    private final int type;
    private float x;
    private float y;
    private final float width;
    private final float height;

    public BarcodeCandidate(int type, float x, float y, float width, float height) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** Moves the region from a part's coordinates to the whole image's. */
    public void offset(int dx, int dy) {
        x += dx;
        y += dy;
    }

    @Override
    public int compareTo(BarcodeCandidate other) {
        return Float.compare(other.width * other.height, width * height);
    }
}
