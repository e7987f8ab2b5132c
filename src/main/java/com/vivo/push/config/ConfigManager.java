package com.vivo.push.config;

import android.content.Context;

/** The app's push keys: the AES key for extras and the RSA pair for signatures, made on first use. */
public final class ConfigManager {
    private static ConfigManager instance;

    private final Context context;
    private SecretKeyProvider crypto;
    private SignatureProvider verifier;

    private ConfigManager(Context context) {
        this.context = context;
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized SecretKeyProvider getCrypto() {
        if (crypto == null) {
            crypto = new KeyStoreManager();
        }
        return crypto;
    }

    public synchronized SignatureProvider getVerifier() {
        if (verifier == null) {
            verifier = new SignatureKeyManager(context);
        }
        return verifier;
    }
}
