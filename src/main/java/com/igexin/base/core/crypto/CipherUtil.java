/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding, turning any key text or bytes
 * into a 16-byte AES-128 key by MD5. Both the string and byte overloads funnel into run, which
 * answers null for null input and for any GeneralSecurityException, such as BadPaddingException on
 * decrypt.
 */
package com.igexin.base.core.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES for the core's stored secrets, with a 128-bit key derived (MD5) from the key text; null on failure. */
public final class CipherUtil {
    private CipherUtil() {
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES"));
            // Padding rounds output up to whole 16-byte blocks: 5 bytes encrypt to 16, and 16
            // bytes to 32.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, String key) {
        return run(Cipher.ENCRYPT_MODE, data, key == null ? null : key.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decrypt(byte[] data, String key) {
        return run(Cipher.DECRYPT_MODE, data, key == null ? null : key.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }
}
