package com.huawei.hms.scankit.decode;

/** One piece of an encoded message, linked to the one before it. */
abstract class Segment {
    private final Segment previous;

    Segment(Segment previous) {
        this.previous = previous;
    }

    abstract void encode(BitArray bits, byte[] text);
}
