/*
 * Builds HTTPS connections for downloads through a lazily created, process-wide instance, and
 * resolves the download subdirectory under app storage. createConnection opens the connection
 * through HttpClient, then sets timeouts, caching, a request header and redirect handling. It does
 * not connect; the caller does that.
 */
package com.huawei.updatesdk.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.base.app.context.AppContext;
import com.huawei.updatesdk.net.HttpClient;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnectionFactory{
    private static final int CONNECTION_TIME_OUT = 7000;
    private static final int READ_TIME_OUT = 10000;

    private static volatile HttpsConnectionFactory instance;

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static HttpsConnectionFactory getInstance() {
        if (null == instance) {
            instance = new HttpsConnectionFactory();

        }
        return instance;
    }

    /**
     * Returns "" if the storage directory is unset or the subdirectory cannot be created;
     * otherwise returns the path, creating it if it is missing.
     */
    public static String getDownloadDir(){

        String appDir = AppContext.getInstance().getStorageDir();
        if (TextUtils.isEmpty(appDir)) {
            return "";
        }

        String dir = appDir + StringDecoder._se_v1("").intern();
        File downloadDir = new File(dir);
        if (!downloadDir.exists()) {
            boolean ret = downloadDir.mkdirs();

            if (!ret) {
                return "";
            }
        }

        return dir;
    }

    public HttpsURLConnection createConnection(final String url) throws
            IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {

        // Any of the declared checked exceptions from opening propagate to the caller.
        HttpsURLConnection connection = HttpClient.openSecureConnection(url, AppContext.getInstance().getContext());
        // Connecting must finish within 7 s, and each read must return within 10 s, so a stalled
        // transfer throws instead of blocking.
        connection.setConnectTimeout(CONNECTION_TIME_OUT);
        connection.setReadTimeout(READ_TIME_OUT);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        // This header is set before the caller connects, which is required for request properties
        // to take effect.
        connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        connection.setInstanceFollowRedirects(true);


        return connection;
    }
}
