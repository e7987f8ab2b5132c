/*
 * Decrypts a whole buffer with AES in ECB mode with PKCS5 padding under the caller's key. A wrong
 * key or damaged data ends in a GeneralSecurityException from doFinal.
 */
package com.getui.gtc.util.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public final class CipherUtil {
    private CipherUtil() {
    }

    public static byte[] decrypt(byte[] data, SecretKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
