/*
 * Runs one HTTP request described by a TaskData at background thread priority and reports the
 * outcome through that TaskData's onResponse or onFailure. execute checks the task and passes a
 * non-empty post body through h.gzip. It then makes up to three attempts, using doGet when
 * postData is null and doPost otherwise. Each attempt opens a connection held in the shared
 * connection field and adds timestamp-derived headers via setRequestHeaders. It reads the body
 * only on HTTP 200 and filters it through verifyResponse. disconnectQuietly clears the shared
 * connection after every attempt and on release.
 */
package com.igexin.push.e.a;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.push.http.TaskData;
import com.igexin.base.core.log.Logger2;
import com.igexin.scheduler.PushTask;
import com.igexin.push.util.h;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 带签名校验的 Http 请求任务, 是个 {@link PushTask}
 */
public final class c extends PushTask {

    /**
     * Value reported by getKind.
     */
    public static final int a_5 = -2147483638;

    private static final String EMPTY_STRING = "";

    /**
     * Used for both connect and read timeouts, so a single attempt can block about 20 s connecting
     * plus up to 20 s on each stalled read.
     */
    private static final int TIMEOUT_MS = 20000;
    /**
     * Total number of attempts, not extra retries: execute runs retryCount 0, 1 and 2.
     */
    private static final int MAX_RETRIES = 3;

    /**
     * 此接口对应的任务数据
     */
    public TaskData b;

    private HttpURLConnection connection;

    public c(TaskData data) {
        super();
        this.b = data;
    }

    /**
     * Non-200 responses and exceptions give a result with a false flag and a null body, which
     * execute still counts as a failed attempt.
     */
    private a doGet(final String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setDoInput(true);

            // A null body is signed as an empty array inside setRequestHeaders.
            setRequestHeaders(connection, null);

            final byte[] responseBody = readResponse(connection);
            if (responseBody == null) {
                return new a(false, null);
            }
            return verifyResponse(connection, responseBody);
        } catch (Throwable th) {
            return new a(false, null);
        } finally {
            // Runs after every return above, so the connection field is cleared before the next
            // attempt reuses it.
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

            // Headers must be set before encryptBody, because encryptBody reads one of them back
            // from the request properties to derive its key.
            setRequestHeaders(connection, postBody);

            final byte[] encrypted = encryptBody(postBody, connection);
            // A missing header or any error in encryptBody sets the failure flag, and the request
            // is never sent.
            if (encrypted == null) {
                return new a(true, null);
            }
            // Connecting only after every request property is set matters, since properties cannot
            // be changed once connected.
            connection.connect();
            writer = new DataOutputStream(connection.getOutputStream());
            // The transformed bytes are sent, not postBody itself.
            writer.write(encrypted, 0, encrypted.length);
            writer.flush();

            final byte[] responseBody = readResponse(connection);
            if (responseBody == null) {
                return new a(false, null);
            }
            return verifyResponse(connection, responseBody);
        } catch (Throwable th) {
            return new a(false, null);
        } finally {
            // The writer is closed before the connection is torn down.
            IOUtils.close(writer);
            disconnectQuietly();
        }
    }

    /**
     * 为 GET / POST 设置通用请求头, 其中包括当前时间戳及由时间戳和请求体算出的签名
     */
    private static void setRequestHeaders(final HttpURLConnection con, final byte[] requestBody) {
        // With a null connection nothing is added.
        if (con == null) {
            return;
        }
        // A null body is replaced by an empty array so h.a always receives an array to hash.
        final byte[] body = requestBody == null ? new byte[0] : requestBody;
        con.addRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        final String clientInfo = new String(h.c());
        con.addRequestProperty(StringDecoder._se_v1("").intern(), clientInfo);
        final String clientTag = h.f();
        con.addRequestProperty(StringDecoder._se_v1("").intern(), clientTag);
        // Milliseconds since the epoch; the same string is both sent as a header and fed to h.a,
        // so the receiver can recompute the value.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        final String signature = h.a(timestamp, body);
        con.addRequestProperty(StringDecoder._se_v1("").intern(), timestamp);
        con.addRequestProperty(StringDecoder._se_v1("").intern(), signature);
    }

    /**
     * Exceptions thrown by onResponse are swallowed; execute returns right after this call either
     * way.
     */
    private void deliver(final byte[] body) {
        try {
            b.onResponse(body);
        } catch (Exception ignore) {
        }
    }

    /**
     * getInputStream is called before the status check, so statuses that make it throw end in the
     * catch and return null. Other non-200 codes return null through the else path. A 200 with an
     * empty body yields a zero-length array, which execute treats as success.
     */
    private static byte[] readResponse(final HttpURLConnection con) {
        InputStream reader = null;
        try {
            reader = con.getInputStream();
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                final byte[] buffer = new byte[1024];
                int len;
                while ((len = reader.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                return baos.toByteArray();
            }
            return null;
        } catch (Exception ignored) {
            return null;
        } finally {
            IOUtils.close(reader);
        }
    }

    /**
     * Finds the named request header, derives a key from its bytes with h.c, and returns
     * h.a(postBody, key). Returns null when the header is absent or null, or when anything throws,
     * for example getRequestProperties after the connection is open.
     */
    private static byte[] encryptBody(final byte[] postBody, final HttpURLConnection con) {
        final String headerName = StringDecoder._se_v1("").intern();
        try {
            if (con.getRequestProperties().containsKey(headerName)) {
                final String headerValue = con.getRequestProperty(headerName);
                if (headerValue != null) {
                    return h.a(postBody,
                            h.c(headerValue.getBytes()));
                }
            }
        } catch (Throwable e) {
            Logger2.log(StringDecoder._se_v1("").intern() + e.toString());
        }
        return null;
    }

    /**
     * 开启加密时, 解密 response body 并校验其签名; 未开启时原样返回 response body
     */
    private a verifyResponse(final HttpURLConnection con, final byte[] encrypted) {
        // With encryption enabled, three response headers are required: one must equal a fixed
        // value, and the other two give a timestamp and an expected value. A missing or mismatched
        // header sets the failure flag.
        try {
            if (isEncryptionEnabled()) {
                final String expect = con.getHeaderField(StringDecoder._se_v1("").intern());
                if (expect == null ||
                        !expect.equals(StringDecoder._se_v1("").intern())) {
                    Logger2.log(StringDecoder._se_v1("").intern() + String.valueOf(expect));
                    return new a(true, null);
                }
                final String timestamp = con.getHeaderField(StringDecoder._se_v1("").intern());
                if (timestamp == null) {
                    Logger2.log(StringDecoder._se_v1("").intern());
                    return new a(true, null);
                }
                final String signature = con.getHeaderField(StringDecoder._se_v1("").intern());
                if (signature == null) {
                    Logger2.log(StringDecoder._se_v1("").intern());
                    return new a(true, null);
                }
                // The decryption key comes from the response's own timestamp header, not the one
                // sent with the request.
                byte[] decrypted = h.b(encrypted, h.c(timestamp.getBytes()));
                // The same h.a(timestamp, body) computation used for request headers is applied to
                // the decrypted bytes and compared with the header.
                String computed = h.a(timestamp, decrypted);
                if (computed != null && computed.equals(signature)) {
                    return new a(false, decrypted);
                } else {
                    Logger2.log(StringDecoder._se_v1("").intern());
                    return new a(true, null);
                }
            } else {
                // With encryption off, the body is passed through untouched and counts as success.
                return new a(false, encrypted);
            }
        } catch (Throwable throwable) {
            Logger2.log(StringDecoder._se_v1("").intern() + throwable.toString());
            return new a(true, null);
        }
    }

    /**
     * Builds and configures the same GET connection as doGet without reading from it. It stores
     * the connection in the shared field so disconnectQuietly can close it.
     */
    private HttpURLConnection openGet(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setDoInput(true);

        setRequestHeaders(connection, null);
        return connection;
    }

    /**
     * Builds and configures the same POST connection as doPost, headers included, without
     * connecting or writing. It stores the connection in the shared field.
     */
    private HttpURLConnection openPost(String url, byte[] body) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);

        setRequestHeaders(connection, body);

        return connection;
    }

    /**
     * The field is cleared only when disconnect returns normally.
     */
    private void disconnectQuietly() {
        if (connection != null) {
            try {
                connection.disconnect();
                connection = null;
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * True only when both the task's retryEnabled flag and the global httpEncryption setting are
     * true.
     */
    private boolean isEncryptionEnabled() {
        return b.retryEnabled && com.igexin.push.config.PushConfig.httpEncryption;
    }

    /**
     * {@link PushTask#execute()}
     */
    @Override
    public final void execute() {
        super.execute();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // 无任务数据、无地址或请求体超出配置上限时放弃
        if (b == null || b.url == null || (b.postData != null && b
                .postData.length > com.igexin.push.config.PushConfig.maxPostKb * 1024)) {
            // Any leftover connection is closed before giving up; onFailure is not called on this
            // path.
            disconnectQuietly();
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        // The size check above uses the raw length, so with maxPostKb 64 a body of 65537 bytes is
        // rejected even if it would compress smaller. An empty array skips compression but still
        // takes the POST path.
        if (b.postData != null && b.postData.length > 0) {
            // Overwrites the task's own postData, so every attempt sends the compressed bytes, and
            // running execute again would compress them a second time.
            b.postData = com.igexin.push.util.h.gzip(b.postData);
        }

        for (int retryCount = 0; retryCount < MAX_RETRIES; retryCount++) {
            final a result = (b.postData == null) ? doGet(b.url) :
                    doPost(b.url, b.postData);
            // An attempt fails when either the flag is set or no body came back. With three
            // failures, attempts 0 and 1 continue silently and attempt 2 calls onFailure once
            // before the loop ends.
            if (result.a || result.b == null) {
                if (retryCount == MAX_RETRIES - 1) {
                    b.onFailure(new Exception(StringDecoder._se_v1("").intern()));
                }
                continue;
            }

            // The first successful attempt delivers its bytes and stops the loop.
            deliver(result.b);
            return;
        }
    }

    /**
     * {@link PushTask#getKind()}
     */
    @Override
    public final int getKind() {
        return a_5;
    }

    /**
     * {@link PushTask#prepare()}
     */
    @Override
    public final void prepare() {
        super.prepare();
    }

    /**
     * {@link PushTask#release()}
     */
    @Override
    public final void release() {
        super.release();
        // Closes any connection still held, after the parent's release.
        disconnectQuietly();
    }

    /**
     * 请求结果: a 为 true 表示加解密或校验失败; b 为响应数据, 为 null 时视为失败
     */
    final class a {
        /**
         * doGet and doPost report network errors and non-200 statuses with this flag false but a
         * null body. Only verification and encryption problems set it true.
         */
        boolean a;
        byte[] b;

        public a(boolean failed, byte[] body) {
            this.a = failed;
            this.b = body;
        }
    }
}
