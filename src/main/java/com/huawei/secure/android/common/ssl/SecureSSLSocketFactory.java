/*
 * Creates a TLS socket factory for callers; each call builds a new SSLContext, so no context is
 * shared between calls.
 */
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/** TLS sockets that trust the system's certificate authorities. */
public final class SecureSSLSocketFactory {
    private SecureSSLSocketFactory() {
    }

    public static SSLSocketFactory getInstance(Context context) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext tls = SSLContext.getInstance("TLS");
        // Each null picks the platform default: no client key, the device's installed trust store,
        // and the default secure random source.
        tls.init(null, null, null);
        return tls.getSocketFactory();
    }
}
