/*
 * Sends a gzip-compressed POST over HTTPS and reads the whole reply into a Response2 that holds
 * the status code and the body text. post() opens the connection through openSecureConnection(),
 * which installs the SSL socket factory built from the context and strict hostname checking. It
 * then writes the gzip() output and drains either the input or the error stream into a ByteStore
 * using a pooled buffer. The open connection is kept in a field so cancel() can disconnect it
 * while post() is running.
 */
package com.huawei.updatesdk.net;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.updatesdk.support.log.UpdateLog;
import com.huawei.updatesdk.translation.ByteStore;
import com.huawei.updatesdk.translation.IoUtils2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpClient {
    private HttpURLConnection connection = null;

    /**
     * Disconnects whichever connection the latest post() opened. Before any post() it does
     * nothing.
     */
    public void cancel() {
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }

    /**
     * contentType is used as the charset name for encoding content, not as a header value, and
     * postTag is sent as the value of one request header. A non-200 status does not throw: it is
     * returned with the error-stream body.
     */
    public Response2 post(String url, String content, String contentType, String postTag, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        DataOutputStream dos = null;
        BufferedInputStream dis = null;
        Response2 r = new Response2();
        try {
            this.connection = openSecureConnection(url, context);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            // Allows five seconds to connect and ten seconds per read. A longer stall raises an
            // IOException out of post().
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(10000);
            this.connection.setRequestMethod(StringDecoder.decode("").intern());
            this.connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            this.connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            this.connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            this.connection.setRequestProperty(StringDecoder.decode("").intern(), postTag);
            dos = new DataOutputStream(this.connection.getOutputStream());
            // The request body is sent gzip-compressed
            dos.write(gzip(content.getBytes(contentType)));
            dos.flush();
            // Only a status of exactly 200 reads the normal stream. Every other status reads the
            // error stream instead.
            r.statusCode = this.connection.getResponseCode();
            if (r.statusCode == 200) {
                dis = new BufferedInputStream(this.connection.getInputStream());
            } else {
                dis = new BufferedInputStream(this.connection.getErrorStream());
            }
            int len;
            ByteStore byteStore = new ByteStore();
            // The buffer goes back to the pool only after a full read. If a read throws, the array
            // is simply not recycled.
            byte[] buffer = BufferPool.getInstance().obtain();
            while (true) {
                len = dis.read(buffer);
                if (len == -1) {
                    break;
                }
                byteStore.append(buffer, len);
            }
            BufferPool.getInstance().recycle(buffer);
            // asString() yields null when the reply had no bytes.
            r.body = byteStore.asString();
            return r;
        } finally {
            // Runs on success and on every exception, disconnecting first and then closing both
            // streams.
            if (this.connection != null) {
                this.connection.disconnect();
            }
            IoUtils2.closeQuietly(dos);
            IoUtils2.closeQuietly(dis);
        }
    }

    /**
     * The cast throws ClassCastException if spec opens a plain http connection rather than an
     * https one.
     */
    public static HttpsURLConnection openSecureConnection(String spec, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(spec).openConnection();
        conn.setSSLSocketFactory(SecureSSLSocketFactory.getInstance(context));
        conn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return conn;
    }

    private byte[] gzip(byte[] data) {
        String message = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        ByteArrayOutputStream output = null;
        DataOutputStream dos = null;
        try {
            output = new ByteArrayOutputStream();
            // The input length doubles as the gzip buffer size. For example, a 300-byte body gets
            // a 300-byte internal buffer.
            dos = new DataOutputStream(new GZIPOutputStream(output, data.length));
            dos.write(data, 0, data.length);
            dos.flush();
        } catch (IOException e) {
            // Errors are only logged, and the method still returns whatever bytes reached output.
            UpdateLog.error(tag, message, e);
        } finally {
            // Closing finishes the gzip stream before the bytes are read out
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    UpdateLog.error(tag, message, e);
                }
            }
        }
        return output.toByteArray();
    }

    /**
     * post() writes these fields directly, and callers can only read them.
     */
    public static class Response2 {
        private String body;
        private int statusCode;

        public int getStatusCode() {
            return this.statusCode;
        }

        public String getBody() {
            return this.body;
        }
    }
}
