package com.huawei.hms.scankit.decode;

/** A camera setting's range: its most and least, its current value and the size of one step. */
public final class ZoomRange {
    public final int max;
    public final int min;
    public final int current;
    public final float step;

    public ZoomRange(int max, int min, int current, float step) {
        this.max = max;
        this.min = min;
        this.current = current;
        this.step = step;
    }
}
