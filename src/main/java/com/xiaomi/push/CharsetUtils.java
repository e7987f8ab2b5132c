/*
 * Converts between strings and bytes in UTF-8, whatever the platform's default charset is.
 */
package com.xiaomi.push;

import java.nio.charset.StandardCharsets;

public final class CharsetUtils {
    private CharsetUtils() {
    }

    public static byte[] stringToBytes(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
