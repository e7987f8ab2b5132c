/*
 * Checks SHA256withRSA signatures and turns keys into Base64 text.
 */
package com.vivo.push.util;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PublicKey;
import java.security.Signature;

public final class CodecUtils {
    private CodecUtils() {
    }

    /** Checks an SHA-256 RSA signature of the data. */
    public static boolean verify(byte[] data, PublicKey publicKey, byte[] signature) throws GeneralSecurityException {
        // A new Signature object is made on each call, so concurrent checks share no state.
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(publicKey);
        verifier.update(data);
        return verifier.verify(signature);
    }

    /** A key's encoded bytes in Base64. */
    public static String encode(Key key) {
        // NO_WRAP keeps the text on one line with no trailing newline.
        return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }
}
