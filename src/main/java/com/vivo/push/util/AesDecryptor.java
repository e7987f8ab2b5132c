/*
 * Encrypts and decrypts text with AES-CBC. The output is the 16-byte IV followed by the
 * ciphertext, Base64-encoded without line breaks. Encrypt takes its key from the caller, while
 * decrypt always uses the app key from ConfigManager. So text decrypts here only if it was sealed
 * with that same key.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Base64;

import com.vivo.push.config.ConfigManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/** AES-CBC with the app's key; the 16-byte IV leads the Base64 text. */
public final class AesDecryptor {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final Context context;

    private AesDecryptor(Context context) {
        this.context = context;
    }

    public static AesDecryptor getInstance(Context context) {
        return new AesDecryptor(context);
    }

    public static String encrypt(SecretKey key, String content) throws GeneralSecurityException {
        // A fresh random IV for each call means the same text encrypts differently every time.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        // Builds IV then ciphertext. For example, 5 UTF-8 bytes pad to 16, giving 32 bytes and 44
        // Base64 characters.
        byte[] out = Arrays.copyOf(iv, 16 + sealed.length);
        System.arraycopy(sealed, 0, out, 16, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String content) throws GeneralSecurityException {
        // Text that is not Base64, or that decodes to fewer than 16 bytes, throws
        // IllegalArgumentException here or at the IV step, not GeneralSecurityException.
        byte[] in = Base64.decode(content, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, ConfigManager.getInstance(context).getCrypto().getKey(),
                new IvParameterSpec(in, 0, 16));
        // Skips the 16 IV bytes. A wrong key or altered bytes usually fail the padding check with
        // BadPaddingException.
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}
