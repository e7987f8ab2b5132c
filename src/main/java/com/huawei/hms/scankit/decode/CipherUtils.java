/*
 * Converts between bytes and hex text and makes random 16-byte IVs from one shared SecureRandom.
 */
package com.huawei.hms.scankit.decode;

import java.security.SecureRandom;

/** Hex text and random IVs for the scan kit's ciphers. */
final class CipherUtils {
    static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CipherUtils() {
    }

    static byte[] hexToBytes(String hex) {
        // Null or odd-length text gives an empty array rather than an exception.
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            // Character.digit returns -1 for a non-hex character, and then the whole result is
            // empty.
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            // "0aFF" gives 0x0A then 0xFF, with the high digit shifted four bits: 15 << 4 | 15 =
            // 255.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops sign extension: (byte) 0xFF >> 4 is -1, and -1 & 0xF
            // is 15, giving "ff". The output is always lowercase.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    static String encode(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /** A fresh random IV. */
    static byte[] defaultBytes() {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        return iv;
    }
}
