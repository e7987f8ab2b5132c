/*
 * Builds and runs two configuration requests against a server chosen by ServerManager and hands
 * the results to callbacks from the caller. Each method formats a URL from a template and the
 * server, fills module, client, version and app ids into a Request2, and attaches an adapter
 * callback. It then prepares the request and returns whatever RequestExecutor.execute returns for
 * it. requestPsConfig passes on only a response without headers. requestConfig reports the server
 * back on success, and on an IOException switches to another server and sends the request again.
 */
package com.getui.gtc.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.GtcIdManager;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.util.log.Logger;

import java.io.IOException;
import java.util.Map;

public final class RequestHelper
{
    public static Map<String, String> requestPsConfig(final SdkInfo sdkInfo, final ResultCallback callback)
    {
        String key = StringDecoder.decode("").intern();
        final String server = ServerManager.getServer(key);
        Request2.Builder builder = new Request2.Builder();
        String url;
        // A URL set on sdkInfo overrides the template, and then the looked-up server is not part
        // of the URL.
        if (TextUtils.isEmpty(sdkInfo.getPsUrl()))
        {
            String psUrlTemplate = StringDecoder.decode("").intern();
            url = String.format(psUrlTemplate, server);
        }
        else
        {
            url = sdkInfo.getPsUrl();
        }
        Request2 request = builder.url(url)
                .moduleName(sdkInfo.getModuleName())
                .cid(sdkInfo.getCid())
                .version(sdkInfo.getVersion())
                .appId(sdkInfo.getAppid())
                .build()
                .callback(new Callback()
                {
                    @Override
                    public void onResponse(Map<String, String> headers, Map<String, String> response)
                    {
                        // only a response without headers is passed on
                        if (headers == null)
                        {
                            if (response == null)
                            {
                                // A null response with null headers is dropped without telling the
                                // callback.
                                return;
                            }
                            if (callback != null)
                            {
                                callback.onResult(response);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {}

                    @Override
                    public void onMessage(String response)
                    {
                        Logger.debug(StringDecoder.decode("").intern() + response);
                    }
                }).prepare();

        // Both methods run the prepared request with the application context from GtcProvider.
        return RequestExecutor.execute(GtcProvider.context(), request);
    }

    /**
     * callback may be null. Every forward to it is guarded.
     */
    public static Map<String, String> requestConfig(final Callback callback)
    {
        String key = StringDecoder.decode("").intern();
        // Captured once per attempt, so the confirm, switch and log calls all refer to the server
        // this attempt actually used.
        final String server = ServerManager.getServer(key);
        Request2.Builder builder = new Request2.Builder();

        String url = StringDecoder.decode("").intern();
        String formatUrl = String.format(url, server);
        Request2 request = builder.moduleName(StringDecoder.decode("").intern())
                .url(formatUrl)
                .appId(GtcIdManager.appId)
                .cid(GtcIdManager.clientId)
                .version(StringDecoder.decode("").intern())
                .build()
                .callback(new Callback()
                {
                    @Override
                    public void onResponse(Map<String, String> headers, Map<String, String> response)
                    {
                        // Hands the server that answered back to ServerManager before the caller
                        // sees the response.
                        ServerManager.confirmServer(StringDecoder.decode("").intern(), server);
                        if (callback != null)
                        {
                            callback.onResponse(headers, response);
                        }
                    }

                    @Override
                    public void onError(Exception e)
                    {
                        // Errors other than IOException go straight to the caller without any
                        // server switch.
                        if (e instanceof IOException)
                        {
                            String switchKey = StringDecoder.decode("").intern();
                            // retry with the next server after a network failure
                            if (ServerManager.switchServer(switchKey, server))
                            {
                                // The log names the failed server and the one ServerManager now
                                // returns.
                                Logger.debug(new StringBuilder(StringDecoder.decode("").intern()).append(server)
                                        .append(StringDecoder.decode("").intern())
                                        .append(ServerManager.getServer(switchKey))
                                        .toString());

                                // The recursive call builds a fresh request that reads the
                                // switched server and reuses the same caller callback. The
                                // intermediate error is never delivered, and further IOExceptions
                                // repeat this for as long as switchServer returns true.
                                requestConfig(callback);
                                return;
                            }
                        }
                        // Reached for non-IO errors, or when switchServer returns false.
                        if (callback != null)
                        {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onMessage(String response)
                    {
                        Logger.debug(StringDecoder.decode("").intern() + response);
                        if (callback != null)
                        {
                            // The message is logged, then forwarded unchanged.
                            callback.onMessage(response);
                        }
                    }
                }).prepare();
        return RequestExecutor.execute(GtcProvider.context(), request);
    }

    /**
     * Receives only the response map, with no headers and no error path.
     */
    public interface ResultCallback
    {
        void onResult(Map<String, String> result);
    }
}
