package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.decode.BitMatrix;

/** A located 2-D symbol: its modules, its corner and finder points, and its turn in quarter turns. */
public class DetectorResult {
    private final BitMatrix bits;
    private final ResultPoint[] points;
    private final int rotation;

    public DetectorResult(BitMatrix bits, ResultPoint[] points, int rotation) {
        this.bits = bits;
        this.points = points;
        this.rotation = rotation;
    }

    public BitMatrix getBits() {
        return bits;
    }

    public ResultPoint[] getPoints() {
        return points;
    }

    public ResultPoint[] getResultPoints() {
        return points;
    }

    public int getRotation() {
        return rotation;
    }
}
