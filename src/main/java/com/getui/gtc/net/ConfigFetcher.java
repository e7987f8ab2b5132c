/*
 * Fetches a configuration string from a server, either on the caller's thread or as a task on a
 * schedule queue. requestConfig builds a JSON body from fixed fields, the caller's data, app
 * identifiers and up to three dimension values from DimManager. It posts the body through the
 * shared client with an encrypting interceptor and returns one string nested in the reply. An
 * IOException makes it ask ServerManager to switch servers for the same key and loop, while any
 * other failure, or a switch that is refused, is rethrown. requestConfigAsync wraps that call and
 * passes the result to a callback.
 */
package com.getui.gtc.net;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

import com.getui.gtc.config.GtcIdManager;
import com.getui.gtc.util.dim.DimRegistry;
import com.getui.gtc.util.log.DebugLog;

/**
 * Access to configuration data HTTP
 */
public final class ConfigFetcher {

    public interface ResultCallback {
        void onResult(String result);
    }

    /**
     * The callback runs on the schedule queue's thread, not the caller's, and is never called when
     * the request fails, so a caller must not wait on it.
     */
    public static void requestConfigAsync(final String data, final ResultCallback callback) {
        // async
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                try {
                    String resp = requestConfig(data);
                    if (callback != null) {
                        callback.onResult(resp);
                    }
                } catch (Throwable e) {
                    // Catching Throwable keeps a failed fetch from escaping the queued task; only
                    // the exception message is logged.
                    DebugLog.debug(new StringBuilder(StringDecoder.decode("").intern()).append(e.getMessage()).toString());
                }
            }
        });
    }

    // sync
    static String requestConfig(String data) throws Exception {
        // dataKey names both the nested object in the request and the object read back from the
        // reply; dataValue likewise names both the outgoing data field and the returned string
        // field.
        String dataKey = StringDecoder.decode("").intern();
        String dataValue = StringDecoder.decode("").intern();
        // Each pass is one server attempt; the loop ends only by returning a result or rethrowing.
        while (true) {
            String key = StringDecoder.decode("").intern();
            // The server is read again on every pass, so after a switch the next iteration posts
            // to the new address.
            String server = ServerManager.getServer(key);
            try {
                //params
                JSONObject params = new JSONObject();
                params.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                JSONObject subParams = new JSONObject();
                params.put(dataKey, subParams);
                // Null or empty data leaves the field out instead of sending an empty value.
                if (!TextUtils.isEmpty(data)) {
                    subParams.put(dataValue, data);
                }
                DimRegistry.Holder.getInstance();
                DimRequest dimRequest = new DimRequest.Builder()
                        .key(StringDecoder.decode("").intern())
                        .useExpiredCacheForReserve(true)
                        .build();
                // Each of the three dimension lookups is optional: a null or empty value just
                // omits its field from the body.
                String firstDim = (String) DimManager.getInstance().get(dimRequest);
                if (!TextUtils.isEmpty(firstDim)) {
                    subParams.put(StringDecoder.decode("").intern(), firstDim);
                }
                subParams.put(StringDecoder.decode("").intern(), GtcIdManager.appId);
                subParams.put(StringDecoder.decode("").intern(), GtcProvider.context().getPackageName());
                subParams.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                DimRegistry.Holder.getInstance();
                dimRequest = new DimRequest.Builder()
                        .key(StringDecoder.decode("").intern())
                        .useExpiredCacheForReserve(true)
                        .build();
                String secondDim = (String) DimManager.getInstance().get(dimRequest);
                if (!TextUtils.isEmpty(secondDim)) {
                    subParams.put(StringDecoder.decode("").intern(), secondDim);
                }
                DimRegistry.Holder.getInstance();
                dimRequest = new DimRequest.Builder()
                        .key(StringDecoder.decode("").intern())
                        .useExpiredCacheForReserve(true)
                        .build();
                String thirdDim = (String) DimManager.getInstance().get(dimRequest);
                if (!TextUtils.isEmpty(thirdDim)) {
                    subParams.put(StringDecoder.decode("").intern(), thirdDim);
                }

                String requestData = params.toString();

                // The server address is put into a format string to form the URL, and the
                // interceptor takes the app secret and key, so both must be set before this runs.
                Request request = new Request.Builder()
                        .url(String.format(StringDecoder.decode("").intern(), server))
                        .method(StringDecoder.decode("").intern())
                        .body(RequestBody.create(MediaType.parse(StringDecoder.decode("").intern()), requestData))
                        .cryptInterceptor(new PtRASCryptoInterceptor(GtcIdManager.appSecret, GtcIdManager.appKey))
                        .tag(StringDecoder.decode("").intern())
                        .build();
                Response response = HttpClientHolder.httpClient.newCall(request).execute();
                String result = response.body().string();
                JSONObject resultJson = new JSONObject(result);
                int code = resultJson.getInt(StringDecoder.decode("").intern());
                String msg = resultJson.getString(StringDecoder.decode("").intern());
                // A non-zero code becomes an Exception carrying the server's message; it is not an
                // IOException, so it never causes a server switch.
                if (code != 0) {
                    throw new Exception(msg);
                }
                JSONObject dataJson = resultJson.getJSONObject(dataKey);
                String dataStr = dataJson.getString(dataValue);
                return dataStr;
            } catch (Throwable e) {
                // For example, a timeout on the first server with another available loops once
                // more against the new one, while a JSON parse error is thrown straight out.
                if (e instanceof IOException && ServerManager.switchServer(key, server)) {
                    DebugLog.debug(new StringBuilder(StringDecoder.decode("").intern()).append(server).append(StringDecoder.decode("").intern()).append(ServerManager.getServer(key)).toString());
                    continue; //try again
                }
                throw e;
            }
        }
    }
}
