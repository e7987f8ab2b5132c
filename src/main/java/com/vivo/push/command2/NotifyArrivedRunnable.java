/*
 * Runs the arrival step for one notification. It first lets the app's callback claim the message,
 * then checks the notification state, and only if neither stops it does it start an ImageLoadTask
 * for the icon and an optional large picture. The large picture is dropped on mobile data unless
 * the item allows it. The three fields are also read later by NotificationCallbackAdapter, which
 * the image task calls back when it finishes.
 */
package com.vivo.push.command2;

import android.net.NetworkInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.command.NotificationItemMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppInfoUtil;
import com.vivo.push.util.EventUtil;
import com.vivo.push.util.ImageLoadTask;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.MessageConverter;
import com.vivo.push.util.NetworkUtils;

import java.util.HashMap;

final class NotifyArrivedRunnable implements Runnable {

    /**
     * Supplies the context and the callback object, both here and in the adapter.
     */
    final NotificationTask task;

    final InsideNotificationItem item;

    final NotificationItemMessage notificationMessage;

    NotifyArrivedRunnable(NotificationTask notificationTask, InsideNotificationItem item, NotificationItemMessage notificationItemMessage) {
        this.task = notificationTask;
        this.item = item;
        this.notificationMessage = notificationItemMessage;
    }

    @Override
    public final void run() {
        boolean isHandler = this.task.callback.onNotificationMessageArrived(this.task.context, MessageConverter.convert(this.item));
        String str = StringDecoder.decode("").intern();
        String str2 = StringDecoder.decode("").intern();
        String str3 = StringDecoder.decode("").intern();
        String str4 = StringDecoder.decode("").intern();
        // A true return means the app handled the message itself, so event 2120 is reported and no
        // image task is started.
        if (isHandler) {
            Logger2.info(str4, str3 + this.task.context.getPackageName() + StringDecoder.decode("").intern());
            Logger2.printInfo(this.task.context, StringDecoder.decode("").intern());
            HashMap<String, String> params = new HashMap<>();
            params.put(str2, String.valueOf(this.notificationMessage.getMsgId()));
            String pkgName = AppInfoUtil.getAppId(this.task.context, this.task.context.getPackageName());
            if (!TextUtils.isEmpty(pkgName)) {
                params.put(str, pkgName);
            }
            EventUtil.reportEvent(2120L, params);
            return;
        }
        int notifyState = this.task.checkNotificationState();
        // Any positive state stops delivery and is reported with the state value itself as the
        // event code; zero or a negative value lets the flow continue.
        if (notifyState > 0) {
            Logger2.info(str4, str3 + this.task.context.getPackageName() + StringDecoder.decode("").intern() + notifyState);
            Logger2.printInfo(this.task.context, StringDecoder.decode("").intern() + String.valueOf(notifyState));
            HashMap<String, String> params2 = new HashMap<>();
            params2.put(str2, String.valueOf(this.notificationMessage.getMsgId()));
            String pkgName2 = AppInfoUtil.getAppId(this.task.context, this.task.context.getPackageName());
            if (!TextUtils.isEmpty(pkgName2)) {
                params2.put(str, pkgName2);
            }
            EventUtil.reportEvent((long) notifyState, params2);
            return;
        }
        // The adapter wraps this runnable, so the image task's completion or failure is reported
        // against this message's id.
        ImageLoadTask imageTask = new ImageLoadTask(this.task.context, this.item, this.notificationMessage.getMsgId(), this.task.callback.isAllowNet(this.task.context), new NotificationCallbackAdapter(this));
        boolean showBigPicOnMobileNet = this.item.isShowBigPicOnMobileNet();
        String largeUrl = this.item.getPurePicUrl();
        // The pure picture takes precedence; the cover URL is used only when it is empty.
        if (TextUtils.isEmpty(largeUrl)) {
            largeUrl = this.item.getCoverUrl();
        }
        if (!TextUtils.isEmpty(largeUrl)) {
            Logger2.verbose(str4, StringDecoder.decode("").intern() + showBigPicOnMobileNet);
            if (!showBigPicOnMobileNet) {
                Logger2.printError(this.task.context, StringDecoder.decode("").intern());
                // 0 = not connected, 1 = mobile, 2 = wifi, 3 = other
                int networkType = 0;
                // getType() values follow ConnectivityManager, where 0 is TYPE_MOBILE and 1 is
                // TYPE_WIFI; a null or not-connected network leaves the type at 0.
                NetworkInfo ni = NetworkUtils.getNetworkInfo(this.task.context);
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    switch (ni.getType()) {
                        case 0:
                            networkType = 1;
                            break;
                        case 1:
                            networkType = 2;
                            break;
                        default:
                            networkType = 3;
                            break;
                    }
                }
                // Only mobile data drops the picture, and both URLs are also cleared on the item
                // itself, so later readers of the item see no large image either. For example,
                // with an empty pure URL, a cover URL set, big pictures disallowed and a connected
                // mobile network, only the icon is loaded.
                if (networkType == 1) {
                    largeUrl = null;
                    this.item.clearCoverUrl();
                    this.item.clearPurePicUrl();
                }
            } else {
                Logger2.printError(this.task.context, StringDecoder.decode("").intern());
            }
        }
        // Slot 0 is the icon and slot 1 the large picture, which may be null or empty when none
        // applies.
        String[] urls = new String[2];
        urls[0] = this.item.getIconUrl();
        urls[1] = largeUrl;
        imageTask.execute(urls);
    }
}
