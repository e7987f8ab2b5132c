/*
 * Encrypts and decrypts bytes with AES/ECB/PKCS5Padding under a key derived again on every call
 * from the app's package name, and hashes text into an MD5 hex digest.
 */
package com.getui.gtc.util.crypto;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/** The id file's cipher (AES under the package's key) and the id digest (MD5, hex). */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    private static byte[] run(int mode, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key depends only on the package name, so data written under one package name
        // decrypts only under the same name.
        cipher.init(mode, CodecUtil.deriveKey(GtcProvider.context().getPackageName()));
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] data) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public static byte[] decrypt(byte[] data) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, data);
    }

    public static String digest(String text) {
        try {
            return CryptTools.digestToHexString("MD5", text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            // A missing MD5 algorithm or other digest failure is rethrown unchecked, so callers
            // never handle a checked exception here.
            throw new IllegalStateException(e);
        }
    }
}
