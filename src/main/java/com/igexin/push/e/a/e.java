package com.igexin.push.e.a;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.b.a.b.g;
import com.igexin.b.a.c.a_2;
import com.igexin.scheduler.f;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 不带签名校验的 Http 请求任务, 是个 {@link f}
 */
public final class e extends f {

    public static final int a_5 = -2147483638;

    private static final String EMPTY_STRING = "";

    private static final int TIMEOUT_MS = 20000;
    private static final int MAX_RETRIES = 3;

    /**
     * 此接口对应的任务数据
     */
    public b b;

    private HttpURLConnection connection;

    private e(b data) {
        super(0);
        this.b = data;
    }

    private a doGet(final String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setDoInput(true);

            final byte[] responseBody = readResponse(connection);
            if (responseBody == null) {
                return new a(false, null);
            }
            return wrapResult(responseBody);
        } catch (Throwable th) {
            return new a(false, null);
        } finally {
            disconnectQuietly();
        }
    }

    private a doPost(final String url, final byte[] postBody) {
        DataOutputStream writer = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);

            if (postBody == null) {
                return new a(true, null);
            }

            final byte[] encoded = com.igexin.b.b.a.b(postBody);

            connection.connect();
            writer = new DataOutputStream(connection.getOutputStream());
            writer.write(encoded, 0, encoded.length);
            writer.flush();

            final byte[] responseBody = readResponse(connection);
            if (responseBody == null) {
                return new a(false, null);
            }
            return wrapResult(responseBody);
        } catch (Throwable th) {
            return new a(false, null);
        } finally {
            g.a(writer);
            disconnectQuietly();
        }
    }

    private void deliver(final byte[] body) {
        try {
            b.a(body);
        } catch (Exception ignore) {
        }
    }

    private static byte[] readResponse(final HttpURLConnection con) {
        InputStream reader = null;
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = con.getInputStream();
                final byte[] buffer = new byte[1024];
                int len;
                while ((len = reader.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                return baos.toByteArray();
            } else {
                reader = con.getErrorStream();
            }
        } catch (Exception ignored) {
        } finally {
            g.a(reader);
        }
        return null;
    }

    private a wrapResult(final byte[] responseBody) {
        try {
            return new a(false, responseBody);
        } catch (Throwable throwable) {
            a_2.a(StringDecoder._se_v1("").intern() + throwable.toString());
            return new a(true, null);
        }
    }

    private HttpURLConnection openPost(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);

        return connection;
    }

    private HttpURLConnection openGet(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setDoInput(true);
        return connection;
    }

    private void disconnectQuietly() {
        if (connection != null) {
            try {
                connection.disconnect();
                connection = null;
            } catch (Exception ignore) {
            }
        }
    }

    private boolean isEncryptionEnabled() {
        return b.k_2 && com.igexin.push.f.a.a();
    }

    /**
     * {@link f#b_()}
     */
    @Override
    public final void b_() {
        super.b_();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        if (b == null || b.e_3 == null) {
            disconnectQuietly();
            a_2.a(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        for (int retryCount = 0; retryCount < MAX_RETRIES; retryCount++) {
            final a result = b.f_3 == null ? doGet(b.e_3)
                    : doPost(b.e_3, b.f_3);

            if (result.b == null) {
                if (retryCount == MAX_RETRIES - 1) {
                    b.a(new Exception(StringDecoder._se_v1("").intern()));
                }
                continue;
            }

            deliver(result.b);
            return;
        }
    }

    /**
     * {@link f#c()}
     */
    @Override
    public final int c() {
        return a_5;
    }

    /**
     * {@link f#f()}
     */
    @Override
    public final void f() {
    }

    /**
     * {@link f#e()}
     */
    @Override
    public final void e() {
        disconnectQuietly();
    }

    /**
     * 请求结果: a 为 true 表示请求体缺失或处理失败; b 为响应数据, 为 null 时视为失败
     */
    final class a {
        boolean a;
        byte[] b;

        public a(boolean failed, byte[] body) {
            this.a = failed;
            this.b = body;
        }
    }
}
