/*
 * Cancels a shown push notification on request. An intent matches when its action equals a fixed
 * string and the push type parsed from a message-data extra equals a fixed value. The intent's
 * string extras and target package become a NotificationCancelInfo, whose report data is sent as a
 * cancellation report. Its notification id is then cancelled through both the system
 * NotificationManager and the client's NotificationSender. showNotification and onPreProcess cast
 * the body back to NotificationCancelInfo, so they expect what parseMessage built.
 */
package com.meizu.cloud.pushsdk.handler.action;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushClient;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.notification.BasePushHandler;
import com.meizu.cloud.pushsdk.handler.notification.sender.NotificationSender;
import com.meizu.cloud.pushsdk.handler.impl.payload.NotificationCancelInfo;
import com.meizu.cloud.pushsdk.handler.payload.PushMessageData;
import com.meizu.cloud.pushsdk.notification.NotificationContent;
import com.meizu.cloud.pushsdk.util.PushReportUtils;

public class NotificationCancelHandler extends BasePushHandler {
    public NotificationCancelHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getProcessorType() {
        return 262144;
    }

    protected void reportCancel(NotificationCancelInfo cancelInfo) {
        // Device, task, sequence and timestamp come from the report info nested in the cancel
        // info's push data, so every object along that chain has to be present.
        PushReportUtils.reportNotificationCancelled(getContext(), cancelInfo.getPackageName(), cancelInfo.getPushData().getReportInfo().getDeviceId(), cancelInfo.getPushData().getReportInfo().getTaskId(), cancelInfo.getPushData().getReportInfo().getSeqId(), cancelInfo.getPushData().getReportInfo().getPushTimestamp());
    }

    protected void cancelNotification(NotificationCancelInfo cancelInfo, NotificationContent notifyContent) {
        NotificationManager manager = (NotificationManager) getContext().getSystemService(StringDecoder._se_v1("").intern());
        // If the system service lookup gives null, nothing is cancelled, and that includes the
        // NotificationSender path below.
        if (manager != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder._se_v1("").intern()).append(cancelInfo.getNotificationId());
            DebugLogger.e(StringDecoder._se_v1("").intern(), builder.toString());
            // The system notification is cancelled first, and then the same id goes to the
            // client's sender.
            manager.cancel(cancelInfo.getNotificationId());
            NotificationSender sender = PushClient.getInstance(getContext()).getNotificationSender();
            // The sender is fetched from the PushClient instance for this context; a null sender
            // only skips the second cancel.
            if (sender != null) {
                sender.cancel(cancelInfo.getNotificationId());
            }
        }
    }

    @Override
    protected void showNotification(Object messageBody, NotificationContent notifyContent) {
        cancelNotification((NotificationCancelInfo) messageBody, notifyContent);
    }

    @Override
    public boolean isMatchedIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        boolean isActionTrue = StringDecoder._se_v1("").intern().equals(intent.getAction());
        // id stays 0 when the extra is missing or empty or has no control block. That 0 is then
        // compared as the string "0".
        int id = 0;
        String data = intent.getStringExtra(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(data)) {
            PushMessageData messageData = PushMessageData.parse(data);
            if (messageData.getControl() != null) {
                id = messageData.getControl().getPushType();
            }
        }
        // The push type is compared as text; for example, type 3 becomes "3". Both this check and
        // the action check must pass.
        isActionTrue = isActionTrue && StringDecoder._se_v1("").intern().equals(String.valueOf(id));
        return isActionTrue;
    }

    @Override
    protected void onPreProcess(Object messageBody) {
        reportCancel((NotificationCancelInfo) messageBody);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return readCancel(intent);
    }

    protected NotificationCancelInfo readCancel(Intent intent) {
        // Each of these is a plain string extra and is null when absent. They reach the
        // NotificationCancelInfo constructor in the order sign, package, id, appId, tId, which
        // differs from the order they are read.
        String id = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String tId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String appId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String sign = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String packageName = getTargetPackage(intent);
        return new NotificationCancelInfo(sign, packageName, id, appId, tId);
    }
}
