/*
 * Static helpers that return CipherUtils-encoded bytes: a message digest of a string, or a key
 * derived from a password and salt. Failures are logged and give an empty string from digest but
 * null from deriveKey, so callers must handle both.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Crypto {

    /**
     * Hashes the input's bytes in the named charset with the named algorithm; a null input throws
     * NullPointerException instead of returning.
     */
    public static String digest(String input) {

        String str = StringDecoder._se_v1("").intern();
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            return CipherUtils.encode(digest.digest(input.getBytes(StringDecoder._se_v1("").intern())));
        } catch (UnsupportedEncodingException e) {
            Logger2.warn(str, StringDecoder._se_v1("").intern());
            return "";
        } catch (NoSuchAlgorithmException e) {
            Logger2.warn(str, StringDecoder._se_v1("").intern());
            return "";
        }

    }

    public static String deriveKey(char[] password, byte[] salt) {
        String str = StringDecoder._se_v1("").intern();
        PBEKeySpec spec = null;
        try {
            // Uses 10000 iterations and a 128-bit derived key length; changing either changes
            // every derived value.
            spec = new PBEKeySpec(password, salt, 10000, 128);
            SecretKeyFactory f = SecretKeyFactory.getInstance(StringDecoder._se_v1("").intern());
            return CipherUtils.encode(f.generateSecret(spec).getEncoded());
        } catch (InvalidKeySpecException e) {
            Logger2.error(str, StringDecoder._se_v1("").intern());
            return null;
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(str, StringDecoder._se_v1("").intern());
            return null;
        }
    }

}
