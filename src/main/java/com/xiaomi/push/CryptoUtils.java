/*
 * Encrypts and decrypts byte arrays with AES/CBC/PKCS5Padding. The key itself is the secret, and
 * its first 16 bytes are the IV.
 */
package com.xiaomi.push;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES in CBC mode with PKCS#5 padding; the IV is the key's first 16 bytes. */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    private static Cipher cipher(int mode, byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // AES accepts keys of 16, 24 or 32 bytes; any other length fails here with
        // InvalidKeyException. Arrays.copyOf pads a shorter key with zeros to fill the IV, and for
        // a 32-byte key only the first 16 bytes go into the IV.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        return cipher;
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException,
            IllegalBlockSizeException {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }
}
