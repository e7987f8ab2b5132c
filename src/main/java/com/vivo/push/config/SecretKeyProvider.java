package com.vivo.push.config;

import javax.crypto.SecretKey;

/** The app's AES key and encryption with it. */
public interface SecretKeyProvider {
    String encrypt(String content) throws Exception;

    SecretKey getKey();
}
