/*
 * Downloads a notification's icon and picture with plain URL streams, passes them to
 * NotifyAdapterUtil.notify, and reports the outcome to the callback. Both downloads run inside
 * execute on the calling thread, one after the other.
 */
package com.vivo.push.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.push.command2.NotificationTask;
import com.vivo.push.model.InsideNotificationItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Fetches a notification's icon and picture, where the network may be used, then posts it. */
public final class ImageLoadTask {
    private final Context context;
    private final InsideNotificationItem item;
    private final long msgId;
    private final boolean allowNet;
    private final NotificationTask.NotificationCallback callback;

    public ImageLoadTask(Context context, InsideNotificationItem item, long msgId, boolean allowNet,
            NotificationTask.NotificationCallback callback) {
        this.context = context;
        this.item = item;
        this.msgId = msgId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    private Bitmap load(String url) {
        // When the network is not allowed, or there is no URL, the notification is still posted,
        // only without that image.
        if (!allowNet || TextUtils.isEmpty(url)) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger2.warn("ImageLoadTask", url + ": " + e);
            return null;
        }
    }

    /** urls: the icon's, then the picture's. */
    public void execute(String... urls) {
        // urls needs at least two entries, or urls[1] throws ArrayIndexOutOfBoundsException.
        if (NotifyAdapterUtil.notify(context, item, msgId, load(urls[0]), load(urls[1]))) {
            callback.onComplete();
        } else {
            callback.onFailed();
        }
    }
}
