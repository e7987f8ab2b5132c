/*
 * Packs an int into 4 big-endian bytes and back; for example, 258 becomes {0, 0, 1, 2}.
 */
package com.xiaomi.push;

/** An int as 4 bytes, big-endian. */
public final class IntCodec {
    private IntCodec() {
    }

    public static int toInt(byte[] bytes) {
        // & 0xff stops sign extension, so a byte of -1 adds 255, not -1. The array needs at least
        // 4 entries.
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }

    public static byte[] toBytes(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
