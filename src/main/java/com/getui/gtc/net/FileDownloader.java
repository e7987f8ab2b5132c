/*
 * Downloads a configured item's file to a local path after a per-item rate check whose count and
 * timestamp are kept in ConfigStore under the item's seqNo.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;

import java.io.File;

import com.getui.gtc.data.store.ConfigStore;
import com.getui.gtc.entity.ConfigGroup;

/**
 * File download HTTP request
 */
public final class FileDownloader {
    /**
     * The URL comes from config.type; a rate-limited item or a null response body raises
     * RuntimeException and no file is written.
     */
    public static void downloadFile(ConfigGroup.ConfigItem config, String path) throws Exception {
        if (isRateLimited(config)){
            throw new RuntimeException(StringDecoder.decode("").intern());
        }
        Request request = new Request.Builder()
                .url(config.type)
                .method(StringDecoder.decode("").intern())
                .build();
        Response response = HttpClientHolder.httpClient.newCall(request).execute();
        if (response.body() == null) {
            throw new RuntimeException(StringDecoder.decode("").intern());
        }
        response.body().file(new File(path));
    }


    // limited rate download
    private static boolean isRateLimited(ConfigGroup.ConfigItem config) {
        // A negative stored count marks the blocked state, and the stored time marks when the
        // current window or block began.
        boolean notSent;
        int count = ConfigStore.getInstance().store.getCount(config.seqNo);
        long time = ConfigStore.getInstance().store.getTime(config.seqNo);
        long now = System.currentTimeMillis();
        // up to 10 downloads within an hour, then blocked for an hour
        if (count >= 10) {
            // A call that finds count already at 10 is refused and starts a one-hour block, with
            // count -1 and time now.
            notSent = true;
            count = -1;
            time = now;
        } else {
            long diff = now - time;
            // While blocked every call is refused; the call that sees more than an hour has passed
            // resets count to 0 but is still refused, so downloads resume on the next call.
            if (count < 0) {
                notSent = true;
                if (diff > 60 * 60 * 1000L) {
                    count = 0;
                    time = now;
                }
            } else {
                if (diff > 60 * 60 * 1000L) {
                    count = 0;
                    time = now;
                    notSent = false;
                } else {
                    notSent = false;
                    // Each allowed call within the hour adds one; starting from 0, ten allowed
                    // calls reach 10 and the next call is blocked.
                    count++;
                }
            }
        }
        // Saved on every call, refused ones included, so the start time of a block persists.
        ConfigStore.getInstance().store.update(config.seqNo, time, count);
        return notSent;
    }
}
