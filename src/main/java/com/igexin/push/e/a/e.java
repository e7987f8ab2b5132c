/*
 * Runs one HTTP request described by a TaskData with the same retry and callback flow as c, but
 * without signing headers or response checks. execute requires only task data and a url, then
 * makes up to three attempts, using GET when postData is null and POST otherwise. Inside doPost,
 * the body is passed through h.gzip on every attempt. A 200 response body is wrapped unchanged by
 * wrapResult. The first non-null body goes to onResponse; after three null bodies onFailure is
 * called once. The shared connection field is cleared after each attempt and on release.
 */
package com.igexin.push.e.a;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.push.http.TaskData;
import com.igexin.base.core.log.Logger2;
import com.igexin.scheduler.PushTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 不带签名校验的 Http 请求任务, 是个 {@link PushTask}
 */
public final class e extends PushTask {

    /**
     * Value reported by getKind.
     */
    public static final int a_5 = -2147483638;

    private static final String EMPTY_STRING = "";

    /**
     * Applied to both connect and read timeouts of each attempt.
     */
    private static final int TIMEOUT_MS = 20000;
    /**
     * Total attempts made by execute's loop, not extra retries.
     */
    private static final int MAX_RETRIES = 3;

    /**
     * 此接口对应的任务数据
     */
    public TaskData b;

    private HttpURLConnection connection;

    public e(TaskData data) {
        super();
        this.b = data;
    }

    /**
     * Unlike c, no custom headers are added before reading.
     */
    private a doGet(final String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setDoInput(true);

            final byte[] responseBody = readResponse(connection);
            if (responseBody == null) {
                // Non-200 statuses give a false flag with a null body, which execute counts as a
                // failed attempt.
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

            // A null body sets the failure flag before anything is sent.
            if (postBody == null) {
                return new a(true, null);
            }

            // The body is recompressed from the unchanged postData on each attempt, so every retry
            // sends identical bytes. An empty array is compressed and sent too.
            final byte[] encoded = com.igexin.push.util.h.gzip(postBody);

            // Connects only after every request property is set.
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
            // The writer is closed before the connection is released.
            IOUtils.close(writer);
            disconnectQuietly();
        }
    }

    /**
     * Exceptions from onResponse are swallowed.
     */
    private void deliver(final byte[] body) {
        try {
            b.onResponse(body);
        } catch (Exception ignore) {
        }
    }

    /**
     * The status is checked before any stream is opened. On non-200, the error stream is fetched
     * only so the finally block can close it, and null is returned. A 200 with an empty body
     * yields a zero-length array, which counts as success.
     */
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
            IOUtils.close(reader);
        }
        return null;
    }

    /**
     * Returns the bytes unchanged with the flag false.
     */
    private a wrapResult(final byte[] responseBody) {
        try {
            return new a(false, responseBody);
        } catch (Throwable throwable) {
            Logger2.log(StringDecoder._se_v1("").intern() + throwable.toString());
            return new a(true, null);
        }
    }

    /**
     * Configures a POST connection like doPost, without custom headers and without connecting. It
     * stores the connection in the shared field.
     */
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

    /**
     * Configures a GET connection like doGet without reading it. It stores the connection in the
     * shared field.
     */
    private HttpURLConnection openGet(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setDoInput(true);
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

        // Unlike c, there is no size limit on postData and no compression here.
        if (b == null || b.url == null) {
            disconnectQuietly();
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        for (int retryCount = 0; retryCount < MAX_RETRIES; retryCount++) {
            final a result = b.postData == null ? doGet(b.url)
                    : doPost(b.url, b.postData);

            // Only a null body marks a failed attempt; the flag is not consulted. On the third
            // failure onFailure runs once.
            if (result.b == null) {
                if (retryCount == MAX_RETRIES - 1) {
                    b.onFailure(new Exception(StringDecoder._se_v1("").intern()));
                }
                continue;
            }

            // The first non-null body is delivered and ends the loop.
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
     * 请求结果: a 为 true 表示请求体缺失或处理失败; b 为响应数据, 为 null 时视为失败
     */
    final class a {
        /**
         * execute ignores this flag and checks only whether b is null.
         */
        boolean a;
        byte[] b;

        public a(boolean failed, byte[] body) {
            this.a = failed;
            this.b = body;
        }
    }
}
