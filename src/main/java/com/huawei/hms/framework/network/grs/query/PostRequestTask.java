/*
 * Runs one HTTPS POST to the task's URL, writes a string taken from the query options as the
 * request body, and packs the outcome into a GrsResponse. Like the GET task, it times the request
 * with the monotonic clock and records wall-clock times before connecting and after finishing. It
 * reads a body only for HTTP 200 and passes the response to the optional callback before returning
 * it. An IOException at any step becomes a response carrying that exception instead of
 * propagating.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.QueryOptions;
import com.huawei.hms.framework.network.grs.http.connection.ConnectionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

/**
 * The implementation class of Post request abstraction
 */
public class PostRequestTask extends BaseRequestTask implements Callable<GrsResponse> {
    private static final String TAG = "";

    public PostRequestTask(String url, int retryTimes, RequestCallback requestCallback, Context context, String bizKey,
            GrsBaseInfo grsBaseInfo, QueryOptions queryOptions) {
        super(url, retryTimes, requestCallback, context, bizKey, grsBaseInfo, queryOptions);
    }

    /**
     * Sending a Post request, if the response is successful, returns the GRSResponse object with the response content.
     *
     * @return GrsResponse Returns a Callable GRSResponse object, or null if no connection could be created.
     */
    @Override
    public GrsResponse call() {
        Logger.i(TAG, StringDecoder.decode("").intern());
        long start = SystemClock.elapsedRealtime();
        long end = 0l;
        long responseExpire = 0l;
        GrsResponse grsResponse;
        try {
            // Wall-clock time before connecting. Here the variable named end holds the start and
            // responseExpire holds the finish, the reverse of the GET task, though both land in
            // the same setters in the same order.
            end = System.currentTimeMillis();
            HttpsURLConnection connection = ConnectionHelper.createConnection(getUrl(), getContext(), getBizKey());
            if (null == connection) {
                Logger.w(TAG, StringDecoder.decode("").intern());
                return null;
            }
            // The request property, method and both I/O flags are set before connect, since
            // HttpURLConnection rejects these changes once connected.
            connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());

            connection.setRequestMethod(StringDecoder.decode("").intern());
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();

            OutputStream out = connection.getOutputStream();
            // The body comes from the query options under a fixed key. A missing value falls back
            // to an empty string, so zero bytes are written.
            String postStr = getQueryOptions().getString(StringDecoder.decode("").intern(), "");
            // getBytes with a charset name can throw UnsupportedEncodingException, which is an
            // IOException and so lands in the catch below.
            byte[] bytePost = postStr.getBytes(StringDecoder.decode("").intern());
            out.write(bytePost);
            // The output stream is closed before the status is requested, so the whole body is
            // sent first.
            out.close();
            InputStream inputStream = null;
            byte[] body = null;
            // Send a request and obtain the request result through responseCode.
            int respCode = connection.getResponseCode();
            try {
                // Any status other than 200 leaves body null, which becomes an empty array in the
                // response.
                if (respCode == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    body = IoUtils.toByteArray(inputStream);
                }
            } finally {
                // Closes the stream even if reading throws.
                IoUtils.closeSecure(inputStream);
            }
            Map<String, List<String>> headers = connection.getHeaderFields();
            connection.disconnect();
            long finish = SystemClock.elapsedRealtime();
            responseExpire = System.currentTimeMillis();
            grsResponse = new GrsResponse(respCode, headers, (body == null) ? new byte[0] : body, finish - start);
        } catch (IOException e) {
            // Failures while connecting, writing or reading produce a response holding the
            // exception and the elapsed time.
            long finish = SystemClock.elapsedRealtime();
            responseExpire = System.currentTimeMillis();
            Logger.w(TAG, StringDecoder.decode("").intern(), e);
            grsResponse = new GrsResponse(e, finish - start);
        }
        // The request URL doubles as the token that ReportHelper parses for its host.
        grsResponse.setToken(getUrl());
        grsResponse.setAttempts(getRetryTimes());
        grsResponse.setExpireTime(end);
        grsResponse.setRetryInterval(responseExpire);
        // Not reached when no connection could be created, since that path has already returned
        // null.
        if (getCallback() != null) {
            getCallback().onResponse(grsResponse);
        }

        return grsResponse;
    }
}
