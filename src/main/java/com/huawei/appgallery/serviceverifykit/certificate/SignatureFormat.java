package com.huawei.appgallery.serviceverifykit.certificate;

import android.util.Base64;

/** The text form of certificates and signatures in meta-data: Base64. */
public final class SignatureFormat {
    private SignatureFormat() {
    }

    /** The bytes of a Base64 text, or null when it is not Base64. */
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
