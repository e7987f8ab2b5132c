/*
 * Derives a 128-bit AES key with PBKDF2WithHmacSHA1 over 10000 iterations. The password is made by
 * XOR-ing three byte arrays, and the fourth array is the salt.
 */
package com.huawei.agconnect.config.a;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** The config's AES key, from its four stored parts: three make the password, the fourth is the salt. */
final class g {
    static final int ITERATIONS = 10000;
    static final int KEY_BITS = 128;

    private g() {
    }

    static SecretKey a(byte[] part1, byte[] part2, byte[] part3, byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Only the shortest part's length is used, so extra bytes in the longer parts are ignored,
        // and an empty part gives an empty password.
        int length = Math.min(part1.length, Math.min(part2.length, part3.length));
        char[] password = new char[length];
        for (int index = 0; index < length; index++) {
            // Example: bytes 0x12, 0x34 and 0x56 XOR to 0x70, the char 'p'. The & 0xff keeps each
            // char in 0–255 instead of a sign-extended value.
            password[index] = (char) ((part1[index] ^ part2[index] ^ part3[index]) & 0xff);
        }
        PBEKeySpec spec = new PBEKeySpec(password, salt, ITERATIONS, KEY_BITS);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
