package com.huawei.hms.scankit.decode;

import android.graphics.Rect;

/** How many metering (or focus) areas the camera takes, and the area set now. */
public final class FocusState {
    public final int maxAreas;
    public final Rect area;

    public FocusState(int maxAreas, Rect area) {
        this.maxAreas = maxAreas;
        this.area = area;
    }

    /** An area of the preview (-1000..1000 both ways) with its weight (1..1000). */
    public static final class WeightedArea {
        public final Rect rect;
        public final int weight;

        public WeightedArea(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }
}
