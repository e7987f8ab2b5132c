/*
 * Runs one HTTPS GET against the task's URL and packs the outcome into a GrsResponse, either a
 * status with headers and body or an IOException. The call measures duration with the monotonic
 * clock and records wall-clock times before connecting and after finishing. It then hands the
 * response to the optional callback and returns it. Construction passes null query options to
 * BaseRequestTask, and the GET path never reads them.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.http.connection.ConnectionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

/**
 * The implementation class of Get request abstraction
 */
public class GetRequestTask extends BaseRequestTask implements Callable<GrsResponse> {
    private static final String TAG = "";

    public GetRequestTask(String url, int retryTimes, RequestCallback requestCallback,
            Context context, String bizKey, GrsBaseInfo grsBaseInfo) {
        super(url, retryTimes, requestCallback, context, bizKey, grsBaseInfo, null);
    }

    /**
     * Sending a GET request. If you send a request successfully, a GRSResponse object with the response content
     * is returned.
     *
     * @return GrsResponse Returns a Callable GRSResponse object, or null if no connection could be created
     */
    @Override
    public GrsResponse call() {
        Logger.i(TAG, StringDecoder.decode("").intern());
        long responseExpire = 0l;
        long end = 0l;
        GrsResponse grsResponse;
        // Monotonic start time. Its difference to finish becomes the duration in the response, so
        // wall-clock changes do not affect it.
        long start = SystemClock.elapsedRealtime();
        try {
            // Wall-clock time taken before the connection is made. It is later stored as the
            // response's expire time.
            responseExpire = System.currentTimeMillis();
            HttpsURLConnection connection = ConnectionHelper.createConnection(getUrl(), getContext(), getBizKey());
            // No connection means no response and no callback: null is returned at once and the
            // caller must handle it.
            if (null == connection) {
                Logger.w(TAG, StringDecoder.decode("").intern());
                return null;
            }
            connection.setRequestMethod(StringDecoder.decode("").intern());
            connection.connect();
            InputStream inputStream = null;
            byte[] body = null;
            // Send a request and obtain the request result through responseCode.
            int respCode = connection.getResponseCode();
            try {
                // Only a 200 body is read. For any other status, body stays null and becomes an
                // empty array below, so GrsResponse never gets a null body.
                if (respCode == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    body = IoUtils.toByteArray(inputStream);
                }
            } finally {
                // Runs even when reading fails, so the stream is closed before the IOException
                // reaches the outer catch.
                IoUtils.closeSecure(inputStream);
            }
            // Headers are read from the connection before disconnect releases it.
            Map<String, List<String>> headers = connection.getHeaderFields();
            connection.disconnect();
            long finish = SystemClock.elapsedRealtime();
            end = System.currentTimeMillis();
            grsResponse = new GrsResponse(respCode, headers, (body == null) ? new byte[0] : body,
                    finish - start);
        } catch (IOException e) {
            // An IOException from connecting, reading the status line or reading the body still
            // yields a response, carrying the exception and the time spent.
            long finish = SystemClock.elapsedRealtime();
            end = System.currentTimeMillis();
            Logger.w(TAG, StringDecoder.decode("").intern(), e);
            grsResponse = new GrsResponse(e, finish - start);
        }
        // The token is the request URL, which ReportHelper later parses for its host. The expire
        // time gets the pre-connect wall-clock time and the retry interval gets the finish time.
        grsResponse.setToken(getUrl());
        grsResponse.setAttempts(getRetryTimes());
        grsResponse.setExpireTime(responseExpire);
        grsResponse.setRetryInterval(end);
        // The callback sees the same object that is returned, on both the success and the
        // IOException path.
        if (getCallback() != null) {
            getCallback().onResponse(grsResponse);
        }
        return grsResponse;
    }
}
