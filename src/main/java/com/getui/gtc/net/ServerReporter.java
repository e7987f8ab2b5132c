/*
 * Posts a report to a server chosen by ServerManager. The caller's data is encoded with IOUtils
 * and placed in a JSON body alongside the report type and the client id, then sent through an
 * encrypting interceptor. An IOException that lets ServerManager switch servers causes another
 * attempt, and a completed call confirms the server used.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

import com.getui.gtc.config.GtcIdManager;
import com.getui.gtc.util.log.DebugLog;

/**
 * HTTP report request
 */
public final class ServerReporter {
    /**
     * The report number is sent as a string field and also goes into the request tag and every log
     * line; data must be non-null because its bytes are read.
     */
    public static void sendReport(String data, int report) throws Exception {
        String tag = StringDecoder.decode("").intern();
        while (true) {
            String key = StringDecoder.decode("").intern();
            String server = ServerManager.getServer(key);
            try {
                Request.Builder requestBuilder = new Request.Builder()
                        .url(String.format(StringDecoder.decode("").intern(), server))
                        .method(StringDecoder.decode("").intern());
                MediaType contentType = MediaType.parse(StringDecoder.decode("").intern());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                jsonObject.put(StringDecoder.decode("").intern(), String.valueOf(report));
                jsonObject.put(StringDecoder.decode("").intern(), GtcIdManager.clientId);
                // data.getBytes uses the platform default charset, while the encoded bytes are
                // turned back into text with a named charset.
                jsonObject.put(StringDecoder.decode("").intern(), new String(IOUtils.encode(data.getBytes(), 0), StringDecoder.decode("").intern()));
                Request request = requestBuilder.body(RequestBody.create(contentType, jsonObject.toString()))
                        .cryptInterceptor(new GtRASCryptoInterceptor(GtcIdManager.appSecret, GtcIdManager.appKey))
                        .tag(new StringBuilder(StringDecoder.decode("").intern())
                                .append(report).append(StringDecoder.decode("").intern()).toString())
                        .build();
                DebugLog.info(new StringBuilder(tag).append(report).append(StringDecoder.decode("").intern()).append(data).toString());
                // The response is not inspected: any call that completes without throwing counts
                // as success.
                HttpClientHolder.httpClient.newCall(request).execute();
                // Confirming only after a completed call tells ServerManager which server worked
                // for this key.
                ServerManager.confirmServer(key, server);
                return;
            } catch (Exception e) {
                DebugLog.warn(new StringBuilder(tag).append(report).append(StringDecoder.decode("").intern()).append(e.getMessage()).toString());
                // Only an IOException with a successful switch loops again; every other failure is
                // logged and rethrown to the caller.
                if (e instanceof IOException && ServerManager.switchServer(key, server)) {
                    DebugLog.warn(new StringBuilder(tag).append(report).append(StringDecoder.decode("").intern()).append(server).append(StringDecoder.decode("").intern()).append(ServerManager.getServer(key)).toString());
                    continue; //try again
                }
                throw e;
            }
        }
    }
}
