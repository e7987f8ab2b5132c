/*
 * Handles an incoming push message intent. An intent matches only when its action and payload
 * equal fixed strings. A MessageV3 parcelable is read from the intent, and its receipt is reported
 * through PushReportUtils. The message is then handed to the registered MessageHandler, followed
 * by the status notification and advertisement steps. showNotification and onPreProcess cast the
 * body back to MessageV3, so they expect the object that parseMessage returned.
 */
package com.meizu.cloud.pushsdk.handler.action;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.notification.BasePushHandler;
import com.meizu.cloud.pushsdk.notification.NotificationContent;
import com.meizu.cloud.pushsdk.util.PushReportUtils;

public class MessageReceiveHandler extends BasePushHandler {
    /**
     * Holds the same context given to the superclass and is passed to handleAdvertisement.
     */
    private Context context2;

    public MessageReceiveHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
        this.context2 = context;
    }

    @Override
    public int getProcessorType() {
        return 128;
    }

    /**
     * A null message stops here before the callback or any notification work. Otherwise the
     * callback runs first, and only if a handler is set; then the status notification and
     * advertisement steps follow.
     */
    protected void handleMessage(MessageV3 message, NotificationContent notifyContent) {
        if(message == null)return;
        if (getHandler() != null) {
            getHandler().onMessageReceived(getContext(), MzPushMessage.fromMessageV3(message));
        }
        showStatusNotification(message);
        handleAdvertisement(context2, message);
    }

    @Override
    protected void showNotification(Object messageBody, NotificationContent notifyContent) {
        handleMessage((MessageV3) messageBody, notifyContent);
    }

    @Override
    public boolean isMatchedIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Calling equals on the constant makes a null action or payload give false instead of
        // throwing.
        return StringDecoder._se_v1("").intern().equals(intent.getAction()) && StringDecoder._se_v1("").intern().equals(getPayload(intent));
    }

    @Override
    protected void onPreProcess(Object messageBody) {
        reportReceived((MessageV3) messageBody);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return readMessage(intent);
    }

    protected void reportReceived(MessageV3 message) {
        PushReportUtils.reportMessageReceived(getContext(), message.getUploadDataPackageName(), message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
    }

    /**
     * getParcelableExtra gives null when the extra is absent; a parcelable of another type fails
     * the cast.
     */
    protected MessageV3 readMessage(Intent intent) {
        return (MessageV3) intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }

}
