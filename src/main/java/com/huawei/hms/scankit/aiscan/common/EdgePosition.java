package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.decode.BarcodeCandidate;

/** Where a code found at a strip's edge may continue: the line across the image to read around, in order. */
public final class EdgePosition implements Comparable<EdgePosition> {
    public final BarcodeCandidate candidate;
    public final int position;

    public EdgePosition(BarcodeCandidate candidate, int position) {
        this.candidate = candidate;
        this.position = position;
    }

    @Override
    public int compareTo(EdgePosition other) {
        return Integer.compare(position, other.position);
    }
}
