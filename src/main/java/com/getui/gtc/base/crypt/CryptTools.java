/*
 * Wraps JCE calls: each method looks up a key factory, cipher, key generator or digest by the name
 * the caller passes and runs one operation on it. SecureCryptTools and PtRASCryptoInterceptor
 * build their AES-CBC and RSA steps from these methods. Failures come back as the checked security
 * exceptions, apart from bad Base64 input and bad key sizes.
 */
package com.getui.gtc.base.crypt;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** JCE calls by algorithm name: keys, ciphers and digests. */
public final class CryptTools {
    private CryptTools() {
    }

    /** A public key of the algorithm from its Base64 X.509 form. */
    public static PublicKey parsePublicKey(String algorithm, String base64Key) throws GeneralSecurityException {
        // A malformed Base64 string makes Base64.decode throw IllegalArgumentException, not
        // GeneralSecurityException, so callers must catch both.
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.NO_WRAP)));
    }

    public static byte[] encrypt(String transformation, PublicKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        // The IV must match the cipher's block size, 16 bytes for AES, or init throws
        // InvalidAlgorithmParameterException.
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return cipher.doFinal(data);
    }

    public static SecretKey generateKey(String algorithm, int bits) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        // The size is in bits, for example 128 for AES-128; a size the algorithm does not accept
        // makes init throw InvalidParameterException, which is unchecked.
        generator.init(bits);
        return generator.generateKey();
    }

    public static byte[] digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    public static String digestToHexString(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest(algorithm, data)) {
            // %02x prints a byte as two lowercase hex digits, even when negative: -1 gives "ff"
            // and 10 gives "0a", so a 32-byte SHA-256 digest yields 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static SecretKey wrapperKey(String algorithm, byte[] key) {
        // The bytes are not checked here, so a key of the wrong length fails only later, when a
        // cipher is initialised with it.
        return new SecretKeySpec(key, algorithm);
    }
}
