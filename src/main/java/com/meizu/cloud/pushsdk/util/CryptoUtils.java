/*
 * Turns text into Base64 AES ciphertext through one stateless static method.
 */
package com.meizu.cloud.pushsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
    private CryptoUtils() {
    }

    /** The text AES-encrypted under the MD5 of the key, in Base64; null when either is missing. */
    public static String encrypt(String key, String text) {
        if (key == null || text == null) {
            return null;
        }
        try {
            // MD5 always yields 16 bytes, so the cipher key is AES-128 whatever the length of the
            // key string.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // PKCS5 padding fills the text to whole 16-byte blocks. A 5-byte text becomes one
            // block, which is 24 Base64 characters.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            // NO_WRAP keeps the output on one line with no newlines.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Any crypto failure yields null, the same result as missing input.
            return null;
        }
    }
}
