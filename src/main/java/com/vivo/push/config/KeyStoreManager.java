/*
 * Supplies one symmetric secret key, held in a platform key store under a fixed alias, and
 * encrypts strings with it. The constructor loads the store and then fetches or creates the key.
 * Every later encrypt or getKey call goes through getOrCreateKey, which returns the key cached in
 * a field once one has been obtained. Failures at each step are logged and turned into a null or
 * false result instead of an exception.
 */
package com.vivo.push.config;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.AesDecryptor;
import com.vivo.push.util.Logger2;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class KeyStoreManager implements SecretKeyProvider {
    /**
     * Loaded store; it stays null if loading failed, in which case hasKeyAlias retries the load.
     */
    private KeyStore keyStore;
    /**
     * Cached key; while it is null, the next call looks up or generates the key again.
     */
    private SecretKey secretKey;

    public KeyStoreManager() {
        initKeyStore();
        getOrCreateKey();
    }

    private void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            // A KeyStore must be loaded before it can be queried; a null stream asks the provider
            // to initialise itself without reading any stored data.
            keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            String message = sb.toString();
            Logger2.error(StringDecoder._se_v1("").intern(), message);
        }
    }

    private SecretKey getOrCreateKey() {
        try {
            SecretKey key = this.secretKey;
            if (key != null) {
                return key;
            }
            // A fresh key is generated only when the alias is absent, so an existing key keeps
            // being reused.
            if (!hasKeyAlias()) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                if (Build.VERSION.SDK_INT >= 23) {
                    // Purpose 3 combines encrypt (1) and decrypt (2), so the same 256-bit key
                    // serves both directions.
                    keyGenerator.init(new KeyGenParameterSpec.Builder(StringDecoder._se_v1("").intern(), 3).setBlockModes(new String[]{StringDecoder._se_v1("").intern()}).setEncryptionPaddings(new String[]{StringDecoder._se_v1("").intern()}).setKeySize(256).build());
                }
                key = keyGenerator.generateKey();
            } else {
                key = loadSecretKey();
            }
            // If loadSecretKey returned null, the field stays null and the lookup is repeated on
            // the next call.
            this.secretKey = key;
            return this.secretKey;
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            String message = sb.toString();
            Logger2.error(StringDecoder._se_v1("").intern(), message);
            return null;
        }
    }

    @Override
    public String encrypt(String content) throws Exception {
        return AesDecryptor.encrypt(getOrCreateKey(), content);
    }

    @Override
    public SecretKey getKey() {
        return getOrCreateKey();
    }

    private boolean hasKeyAlias() {
        try {
            if (this.keyStore == null) {
                initKeyStore();
            }
            // If the retried load also failed, keyStore is still null; the resulting exception is
            // caught and false is returned, which sends the caller down the generation path.
            return this.keyStore.containsAlias(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            String message = sb.toString();
            Logger2.error(StringDecoder._se_v1("").intern(), message);
            return false;
        }
    }

    private SecretKey loadSecretKey() {
        try {
            // A missing entry, or one that is not a SecretKeyEntry, throws inside the try, so this
            // returns null instead of failing the caller.
            return ((KeyStore.SecretKeyEntry) this.keyStore.getEntry(StringDecoder._se_v1("").intern(), null)).getSecretKey();
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            String message = sb.toString();
            Logger2.error(StringDecoder._se_v1("").intern(), message);
            return null;
        }
    }
}
