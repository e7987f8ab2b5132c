package com.igexin.push.util;

import com.igexin.base.codec.BytesCodec;
import com.igexin.base.core.crypto.CipherUtil;
import com.igexin.push.core.GlobalState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/** Signed HTTP helpers: client headers, body signature, body cipher and gzip. */
public final class h {
    private h() {
    }

    /** The client header: app id and client id. */
    public static byte[] c() {
        return (GlobalState.appId + "|" + GlobalState.clientId).getBytes(StandardCharsets.UTF_8);
    }

    public static String f() {
        return GlobalState.clientTag == null ? "" : GlobalState.clientTag;
    }

    /** The signature of a body at a time: MD5 (hex) of the time, the body and the app key. */
    public static String a(String timestamp, byte[] body) {
        return BytesCodec.derive(timestamp + new String(body, StandardCharsets.ISO_8859_1) + GlobalState.appKey);
    }

    public static byte[] a(byte[] data, byte[] key) {
        return CipherUtil.encrypt(data, key);
    }

    public static byte[] b(byte[] data, byte[] key) {
        return CipherUtil.decrypt(data, key);
    }

    /** The body key for a header value: the value mixed with the app key. */
    public static byte[] c(byte[] value) {
        return BytesCodec.derive(new String(value, StandardCharsets.ISO_8859_1) + GlobalState.appKey)
                .getBytes(StandardCharsets.US_ASCII);
    }

    public static byte[] gzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
