/*
 * Masks stored bytes by XOR with a fixed key and renders bytes as lowercase hex, plus MD5-hex keys
 * and random hex strings. Because XOR twice restores the input, decode is encode itself.
 */
package com.igexin.base.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Objects;

/** The core's byte codec for stored data (a reversible byte mask), and its key helpers. */
public final class BytesCodec {
    /**
     * The mask is 17 bytes and repeats, so data byte 17 is masked with MASK[0] again.
     */
    private static final byte[] MASK = "igexin-push-store".getBytes(StandardCharsets.US_ASCII);
    private static final SecureRandom RANDOM = new SecureRandom();

    private BytesCodec() {
    }

    public static byte[] encode(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ MASK[i % MASK.length]);
        }
        return out;
    }

    public static byte[] decode(byte[] data) {
        return encode(data);
    }

    /** The text's bytes encoded, as hex. */
    public static String encode(String text) {
        // Text is masked as UTF-8 bytes, then shown as two hex digits per byte, so the output is
        // twice the byte length.
        return text == null ? null : hex(encode(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** A key derived from the text: its MD5 as hex. */
    public static String derive(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // String.valueOf turns a null text into "null", which is hashed like any text; the
            // result is always 32 hex digits.
            return hex(md5.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String randomString() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return hex(bytes);
    }

    public static boolean isSame(String a, String b) {
        return Objects.equals(a, b);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Both nibbles are masked to 0..15 before forDigit, so a negative byte such as -1
            // becomes "ff", not a sign-extended value; randomString's 16 bytes thus give 32
            // digits.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
