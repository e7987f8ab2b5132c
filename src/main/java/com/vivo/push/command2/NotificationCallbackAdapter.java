/*
 * Bridges the end of image loading back to the arrived-notification flow. An ImageLoadTask is
 * handed this adapter, which reads the message id and context from the NotifyArrivedRunnable that
 * created it and turns completion or failure into reported events.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.util.EventUtil;
import com.vivo.push.util.AppInfoUtil;
import com.vivo.push.util.Logger2;

import java.util.HashMap;

final class NotificationCallbackAdapter implements NotificationTask.NotificationCallback {

    /**
     * Read on every callback for the message id and the task's context.
     */
    final NotifyArrivedRunnable runnable;

    NotificationCallbackAdapter(NotifyArrivedRunnable notifyArrivedRunnable) {
        this.runnable = notifyArrivedRunnable;
    }

    @Override
    public final void onComplete() {
        long reason = PushClient.getInstance().getVersionCode();
        // Only client versions of 1400 and up, or exactly 1340, report event 6. For example, 1340
        // and 1500 report, while 1399 falls through to the log line below with the version
        // appended.
        if (reason >= 1400 || reason == 1340) {
            HashMap<String, String> params = new HashMap<>();
            String str = StringDecoder.decode("").intern();
            String str2 = StringDecoder.decode("").intern();
            params.put(str, str2);
            params.put(StringDecoder.decode("").intern(), String.valueOf(this.runnable.notificationMessage.getMsgId()));
            String pkgName = AppInfoUtil.getAppId(this.runnable.task.context, this.runnable.task.context.getPackageName());
            // The app id is added only when it is non-empty, so the event can lack that key.
            if (!TextUtils.isEmpty(pkgName)) {
                params.put(StringDecoder.decode("").intern(), pkgName);
            }
            params.put(StringDecoder.decode("").intern(), str2);
            params.put(StringDecoder.decode("").intern(), str2);
            EventUtil.reportEvent(6L, params);
            return;
        }
        Logger2.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + reason);
    }

    @Override
    public final void onFailed() {
        // Failure reports event 2122 with no version gate, carrying the message id and, when
        // present, the app id.
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode("").intern(), String.valueOf(this.runnable.notificationMessage.getMsgId()));
        String pkgName = AppInfoUtil.getAppId(this.runnable.task.context, this.runnable.task.context.getPackageName());
        if (!TextUtils.isEmpty(pkgName)) {
            params.put(StringDecoder.decode("").intern(), pkgName);
        }
        EventUtil.reportEvent(2122L, params);
    }
}
