/*
 * Reads configuration values through the superclass lookup `h.a(key, default)` and, when
 * encryption is in effect, decrypts them before returning them. The constructor first reads four
 * key parts from the same configuration, passes each through `e.a` and combines them with `g.a`
 * into the `SecretKey` held in `c`. If any part is absent, `d` is cleared and later lookups return
 * the stored text unchanged. Each decrypted value is cached in `a` under the lock `b`, so a path
 * is decrypted once per instance.
 */
package com.huawei.agconnect.config.a;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

class i extends h {

    /**
     * Cache of decrypted values keyed by path; it holds only successful decryptions and is guarded
     * by `b`.
     */
    private final Map<String, String> a = new HashMap<String, String>();
    private final Object b = new Object();
    /**
     * True while stored values are treated as encrypted; cleared only when a key part is missing.
     */
    private boolean d = true;
    private SecretKey c;

    i(Context ctx, String filename) {
        super(ctx, filename);
        try {
            String keyStr1 = a(StringDecoder._se_v1("").intern());
            String keyStr2 = a(StringDecoder._se_v1("").intern());
            String keyStr3 = a(StringDecoder._se_v1("").intern());
            String keyStr4 = a(StringDecoder._se_v1("").intern());
            // All four parts must be present to build a key.
            if (keyStr1 != null && keyStr2 != null && keyStr3 != null && keyStr4 != null) {
                c = g.a(e.a(keyStr1),
                        e.a(keyStr2),
                        e.a(keyStr3),
                        e.a(keyStr4));
            } else {
                // without all key parts the values are read as plain text
                d = false;
            }
        } catch (NoSuchAlgorithmException | InvalidKeySpecException ex) {
            // If key derivation fails, `c` stays null while `d` stays true, so every later lookup
            // logs and returns its default.
            Log.e(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            c = null;
        }
    }

    // reads the value as stored, without decrypting it
    private String a(String key) {
        return super.a(key, null);
    }

    // the IV is taken from bytes 1..16, the cipher text follows it
    private static byte[] a(SecretKey key, byte[] cipherText) throws GeneralSecurityException {
        // Both key and input are required, and a null either way throws before any cipher work.
        if (key == null || cipherText == null) {
            throw new NullPointerException(StringDecoder._se_v1("").intern());
        }
        // Byte 0 is skipped; the next sixteen bytes form the IV.
        byte[] iv = Arrays.copyOfRange(cipherText, 1, 17);
        Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        // For a 49-byte input, the offset is 17 and the length is 49 - 16 - 1 = 32, so only bytes
        // 17 to 48 are decrypted.
        byte[] plainText = cipher.doFinal(cipherText, iv.length + 1, cipherText.length - iv.length - 1);
        return plainText;
    }

    /**
     * Returns the cached plain text, or decrypts the stored value for the path, falling back to
     * `defValue` when nothing is stored or decryption fails.
     */
    @Override
    public String a(String path, String defValue) {
        if (!d) {
            String value = a(path);
            return value != null ? value : defValue;
        }
        if (c == null) {
            Log.e(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return defValue;
        }
        // The lock makes the check-then-put on the cache atomic, so concurrent lookups of one path
        // don't both decrypt and store.
        synchronized (b) {
            String value = a.get(path);
            if (value != null) {
                return value;
            }
            // A missing stored value is not cached, so each later call reads it again.
            String base64 = a(path);
            if (base64 == null) {
                return defValue;
            }
            try {
                byte[] cipherText = e.a(base64);
                byte[] plainText = a(c, cipherText);
                value = new String(plainText, StringDecoder._se_v1("").intern());
                a.put(path, value);
            } catch (GeneralSecurityException | UnsupportedEncodingException ex) {
                Log.e(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                return defValue;
            }
            return value;
        }
    }

    @Override
    public String toString() {
        // The key appears only as its hash code, or 0 when there is none, followed by the flag
        // `d`.
        return StringDecoder._se_v1("").intern() + (c != null ? c.hashCode() : 0)
            + StringDecoder._se_v1("").intern() + d + "";
    }
}
