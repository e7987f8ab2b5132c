/*
 * Holds one HTTP client, built once in the static initializer and shared by the network classes of
 * this package; every call passes through a logging interceptor and a network-availability check.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;

import java.io.IOException;

import com.getui.gtc.util.log.DebugLog;

public final class HttpClientHolder {
    public static GtHttpClient httpClient;

    static {
        httpClient = new GtHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor(DebugLog.LoggerHolder.getInstance().logger))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // fail fast when no network is available
                        if (!NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                            // With no network the call fails with IllegalStateException, not
                            // IOException, so callers that switch servers only on IOException do
                            // not switch in this case.
                            throw new IllegalStateException(StringDecoder.decode("").intern());
                        }
                        return chain.proceed(chain.request());
                    }
                })
                .build();
    }
}
