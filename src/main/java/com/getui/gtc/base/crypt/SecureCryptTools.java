/*
 * Encrypts and decrypts byte arrays with one AES-128 key per app install. getInstance loads that
 * key from the "gtc_secure" preferences, or creates and saves it on first use, and keeps it in a
 * singleton. Each encrypt uses a fresh IV and puts it in front of the ciphertext, which decrypt
 * expects to find there. GtcProvider.init must have run before the first getInstance, because the
 * preferences come from its context.
 */
package com.getui.gtc.base.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.getui.gtc.base.GtcProvider;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/** AES-CBC under the app's own key, made on first use and kept in its settings; the IV leads the output. */
public final class SecureCryptTools {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static SecureCryptTools instance;

    private final SecretKey key;

    private SecureCryptTools(SecretKey key) {
        this.key = key;
    }

    /**
     * Synchronized so that two threads racing on the first call cannot each create and save a
     * different key.
     */
    public static synchronized SecureCryptTools getInstance() {
        if (instance == null) {
            SharedPreferences prefs = GtcProvider.context().getSharedPreferences("gtc_secure", Context.MODE_PRIVATE);
            String stored = prefs.getString("key", null);
            byte[] raw;
            // First run: 16 random bytes become the AES-128 key, and they are saved as Base64 so
            // later runs decrypt with the same key; apply writes to disk asynchronously.
            if (stored == null) {
                raw = new byte[16];
                new SecureRandom().nextBytes(raw);
                prefs.edit().putString("key", Base64.encodeToString(raw, Base64.NO_WRAP)).apply();
            } else {
                raw = Base64.decode(stored, Base64.NO_WRAP);
            }
            instance = new SecureCryptTools(CryptTools.wrapperKey("AES", raw));
        }
        return instance;
    }

    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] sealed = CryptTools.encrypt(TRANSFORMATION, key, new IvParameterSpec(iv), data);
        // Output layout is IV then ciphertext. For example, 20 bytes of plaintext pad to 32 bytes
        // of ciphertext, so 48 bytes come out.
        byte[] out = Arrays.copyOf(iv, 16 + sealed.length);
        System.arraycopy(sealed, 0, out, 16, sealed.length);
        return out;
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        // Input shorter than 16 bytes cannot hold the IV, and IvParameterSpec then throws
        // IllegalArgumentException; the rest must be ciphertext made under this same key.
        return CryptTools.decrypt(TRANSFORMATION, key, new IvParameterSpec(data, 0, 16), Arrays.copyOfRange(data, 16, data.length));
    }
}
