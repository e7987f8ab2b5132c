/*
 * Gives the kit one shared helper for random hex values, digests, HMAC-SHA256 keyed hashes and an
 * AES text cipher. Every random value comes from one SecureRandom. Digests, key derivation and hex
 * conversion pass straight through to Crypto and CipherUtils, and the cipher is backed by
 * AesStringCipher.
 */
package com.huawei.hms.scankit.decode;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The scan kit's hashes, random secrets, ids and its text cipher. */
final class Hasher {
    enum ConfigKey { TOKEN, HASH, SECRET_LENGTH }

    enum Mode { DEFAULT }

    enum Algorithm { DEFAULT }

    /** Encrypts or decrypts a text with a hex key. */
    interface Cipher {
        String encrypt(String key, String text);

        String decrypt(String key, String text);
    }

    /**
     * Random byte counts before hex encoding: tokens and ids take 16 bytes, secrets 32.
     */
    static final int TOKEN_BYTES = 16;
    static final int SECRET_BYTES = 32;
    /**
     * Created when the class loads, so every getInstance caller shares the same SecureRandom.
     */
    private static final Hasher INSTANCE = new Hasher();
    private final SecureRandom random = new SecureRandom();

    static Hasher getInstance() {
        return INSTANCE;
    }

    /** The text's digest, as {@link Crypto#digest} gives it. */
    String hash(String text) {
        return Crypto.digest(text);
    }

    String createToken(ConfigKey key) {
        return randomHex(TOKEN_BYTES);
    }

    String generateSecret(ConfigKey key) {
        return randomHex(SECRET_BYTES);
    }

    String generateId(Mode mode) {
        return randomHex(TOKEN_BYTES);
    }

    private String randomHex(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return CipherUtils.bytesToHex(bytes);
    }

    byte[] hexToBytes(String hex) {
        return CipherUtils.hexToBytes(hex);
    }

    String deriveKey(char[] password, byte[] salt) {
        return Crypto.deriveKey(password, salt);
    }

    /** An HMAC-SHA256 of a content under a key, as hex. */
    Keyed forType(ConfigKey key) {
        // The secret's UTF-8 bytes are used as the HMAC key as they are, not decoded from hex. A
        // fresh Mac is made per call, so the returned lambda holds no shared Mac state.
        return (content, secret) -> {
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                return CipherUtils.bytesToHex(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
            } catch (GeneralSecurityException e) {
                // Reached when HmacSHA256 is unavailable or the key is refused. It is rewrapped
                // unchecked so Keyed.hash declares no exception.
                throw new IllegalStateException(e);
            }
        };
    }

    interface Keyed {
        String hash(String content, String key);
    }

    Cipher getCipher(Mode mode) {
        return cipher();
    }

    Cipher getCipher(Algorithm algorithm) {
        return cipher();
    }

    /** The AES text cipher: encrypting gives hex "IV + cipher text", decrypting reads it back. */
    private static Cipher cipher() {
        // Each call makes a new AesStringCipher, so every Cipher handed out has its own.
        StringDecryptor aes = new AesStringCipher();
        return new Cipher() {
            @Override
            public String encrypt(String key, String text) {
                return aes.decryptText(key, text);
            }

            @Override
            public String decrypt(String key, String text) {
                return aes.decrypt(key, text);
            }
        };
    }
}
