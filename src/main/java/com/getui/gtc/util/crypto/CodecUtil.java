package com.getui.gtc.util.crypto;

import android.util.Base64;

import com.getui.gtc.base.crypt.CryptTools;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import javax.crypto.SecretKey;

public final class CodecUtil {
    private CodecUtil() {
    }

    /** The AES key of a package's old stores: the MD5 of its name. */
    public static SecretKey deriveKey(String packageName) throws NoSuchAlgorithmException {
        return CryptTools.wrapperKey("AES", CryptTools.digest("MD5", packageName.getBytes(StandardCharsets.UTF_8)));
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
