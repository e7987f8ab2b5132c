package com.igexin.base.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

/** Text helpers for reports. */
public final class CodecUtil {
    private CodecUtil() {
    }

    /** The value's text in the charset, as Base64; "" when the charset is unknown. */
    public static String encodeString(Object value, String charset) {
        try {
            return Base64.encodeToString(String.valueOf(value).getBytes(charset), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
