/*
 * Appends a span of bytes from a shared text array to a bit stream as one chained segment, with a
 * length header.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

final class ByteSegment extends Segment {
    private final short start;
    private final short count;

    ByteSegment(Segment link, int start, int count) {
        super(link);
        this.start = (short) start;
        this.count = (short) count;
    }


    /**
     * Each byte goes out as 8 bits after a header of 31 in 5 bits plus a length. For 40 bytes this
     * writes 31,31 before byte 0 and 31,9 before byte 31. Above 62 bytes a single header carries
     * count-31 in 16 bits.
     */
    @Override
    public void encode(BitArray bitStorage, byte[] text) {
        for (int i = 0; i < count; i++) {
            if (i == 0 || (i == 31 && count <= 62)) {

                bitStorage.appendBits(31, 5);
                if (count > 62) {
                    bitStorage.appendBits(count - 31, 16);
                } else if (i == 0) {

                    bitStorage.appendBits(Math.min(count, 31), 5);
                } else {

                    bitStorage.appendBits(count - 31, 5);
                }
            }
            bitStorage.appendBits(text[start + i], 8);
        }
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + start + StringDecoder._se_v1("").intern() + (start + count - 1) + '>';
    }
}
