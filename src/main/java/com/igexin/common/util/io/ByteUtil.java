/*
 * readLong and writeLong undo each other. Both touch bytes offset to offset+7 and throw
 * ArrayIndexOutOfBoundsException when the array is shorter.
 */
package com.igexin.common.util.io;

/** Longs as 8 bytes, big-endian, at an offset. */
public final class ByteUtil {
    private ByteUtil() {
    }

    public static long readLong(byte[] bytes, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // The 0xff mask stops sign extension: byte -1 would otherwise set all the high bits.
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        return value;
    }

    public static void writeLong(long value, byte[] bytes, int offset) {
        for (int i = 7; i >= 0; i--) {
            bytes[offset + i] = (byte) value;
            value >>>= 8;
        }
    }
}
