/*
 * Encrypts and decrypts strings with a Cipher whose key arrives as hex text and whose IV travels
 * in front of the data. Decryption splits off the leading 32 hex characters of the text as the IV,
 * decrypts the remaining hex, and turns the plaintext bytes into a String with the shared charset.
 * The two other interface methods encrypt instead. They use the IV from CipherUtils.defaultBytes()
 * and return hex IV followed by hex cipher text, the layout the decryption path reads back. Empty
 * input and the cipher's checked exceptions end in an empty string or byte array rather than a
 * thrown exception.
 */
package com.huawei.hms.scankit.decode;

import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesStringCipher implements StringDecryptor {
    /**
     * Resolved once when the class loads and used by decryptToString to build the result String.
     */
    public static final Charset charset = Charset.forName(StringDecoder._se_v1("").intern());

    /**
     * Expects a hex key and a hex text laid out as IV then cipher text. A null or empty argument
     * is logged and gives an empty string before any parsing.
     */
    @Override // com.huawei.hms.scankit.decode.StringDecryptor
    public String decrypt(String key, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
        // The key is hex-decoded as is, so 32 hex characters give a 16-byte key and the input
        // length alone sets the key size the cipher sees.
        byte[] decodeKey = CipherUtils.hexToBytes(key);
        Pair<byte[], byte[]> keyAndIv = parseKeyAndIv(text);
        return decryptToString(decodeKey, keyAndIv.first, keyAndIv.second);
    }

    /**
     * Encrypts rather than decrypts. The data is enciphered under the IV from
     * CipherUtils.defaultBytes() and returned as hex IV plus hex cipher text.
     */
    @Override // com.huawei.hms.scankit.decode.StringDecryptor
    public String decrypt(String key, byte[] data) {
        return encryptWithIv(key, CipherUtils.defaultBytes(), data);
    }

    /**
     * Turns text into bytes with a named encoding, then encrypts through decrypt(String, byte[]).
     * An unsupported encoding is logged and gives an empty string.
     */
    @Override // com.huawei.hms.scankit.decode.StringDecryptor
    public String decryptText(String key, String text) {
        try {
            return decrypt(key, text.getBytes(StringDecoder._se_v1("").intern()));
        } catch (UnsupportedEncodingException e) {
            Logger2.logWarn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
    }

    // The first 32 hex characters hold the IV, the rest the cipher text.
    private Pair<byte[], byte[]> parseKeyAndIv(String value) {
        // For a 40-character value, characters 0 to 31 become a 16-byte IV and the last 8 become 4
        // bytes of cipher text. A value shorter than 32 yields two empty arrays, which
        // decryptToString rejects.
        if (!TextUtils.isEmpty(value) && value.length() >= 32) {
            return new Pair<>(CipherUtils.hexToBytes(value.substring(0, 32)), CipherUtils.hexToBytes(value.substring(32)));
        }
        return new Pair<>(new byte[0], new byte[0]);
    }

    private String decryptToString(byte[] aesKey, byte[] iv, byte[] data) {
        // Any empty part, including the pair built for a short text, stops here with a logged
        // error instead of reaching the cipher.
        if (aesKey.length == 0 || iv.length == 0 || data.length == 0) {
            Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            // Mode 2 is Cipher.DECRYPT_MODE. Each checked exception from setup or doFinal is
            // logged below and mapped to an empty string.
            cipher.init(2, new SecretKeySpec(aesKey, StringDecoder._se_v1("").intern()), new IvParameterSpec(iv));
            return new String(cipher.doFinal(data), charset);
        } catch (NoSuchAlgorithmException e) {
            Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        } catch (InvalidKeyException e2) {
            Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        } catch (InvalidAlgorithmParameterException e3) {
            Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        } catch (NoSuchPaddingException e4) {
            Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        } catch (BadPaddingException e5) {
            Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        } catch (IllegalBlockSizeException e6) {
            Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
    }

    private String encryptWithIv(String key, byte[] vKey, byte[] data) {
        // Unlike the other guards, these null or empty inputs return an empty string without
        // logging.
        if (data == null || key == null || vKey == null || vKey.length == 0) {
            return "";
        }
        // Because vKey is non-empty here, prependHexKey always puts the hex IV first, so a 16-byte
        // IV gives the 32-character prefix that parseKeyAndIv splits off.
        return prependHexKey(vKey, CipherUtils.bytesToHex(encrypt(key, vKey, data)));
    }

    private String prependHexKey(byte[] vKey, String data) {
        // Without an IV the data is returned unprefixed. A null data string becomes empty, so the
        // result is then just the hex IV.
        if (vKey == null || vKey.length == 0) {
            return data;
        }
        if (data == null) {
            data = "";
        }
        return CipherUtils.bytesToHex(vKey).concat(data);
    }

    private byte[] encrypt(String key, byte[] vKey, byte[] data) {
        // An empty key or IV gives an empty array without logging.
        if (TextUtils.isEmpty(key) || vKey == null || vKey.length == 0) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            // Mode 1 is Cipher.ENCRYPT_MODE. The hex key is decoded again on every call, and each
            // checked exception below becomes a logged empty array.
            cipher.init(1, new SecretKeySpec(CipherUtils.hexToBytes(key), StringDecoder._se_v1("").intern()), new IvParameterSpec(vKey));
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return new byte[0];
        } catch (InvalidKeyException e2) {
            Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return new byte[0];
        } catch (InvalidAlgorithmParameterException e3) {
            Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return new byte[0];
        } catch (NoSuchPaddingException e4) {
            Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return new byte[0];
        } catch (BadPaddingException e5) {
            Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return new byte[0];
        } catch (IllegalBlockSizeException e6) {
            Logger2.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return new byte[0];
        }
    }
}
