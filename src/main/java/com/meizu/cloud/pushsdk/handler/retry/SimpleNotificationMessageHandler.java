/*
 * A notification handler that reads a MessageV3 from an intent extra and works only on that
 * message. showNotification displays it and then dispatches it. onPreProcess only logs through
 * reportDisplay, and onPostProcess sends a click report through ReportUtil. getMessageType always
 * yields 0. isMatchedIntent accepts an intent only when both its action and its payload equal
 * fixed strings.
 */
package com.meizu.cloud.pushsdk.handler.retry;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.Hae80890c;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.notification.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationContent;
import com.meizu.cloud.pushsdk.util.ReportUtil;

public class SimpleNotificationMessageHandler
    extends NotificationMessageHandler {

    public SimpleNotificationMessageHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getProcessorType() {
        // A fixed type code, distinct from the 0x80000 returned by ReportMessageHandler.
        return 0x2000;
    }

    @Override
    protected void showNotification(MessageV3 messageV3, NotificationContent notification) {
        // With a null notification nothing is shown and dispatchMessage is not called, so the
        // message goes no further from here.
        if(notification != null) {
            notification.show(messageV3);
            dispatchMessage(messageV3);
        }
    }

    @Override
    protected void onPreProcess(Object message) {
        reportDisplay((MessageV3) message);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseMessageV3(intent);
    }

    @Override
    protected void onPostProcess(Object message) {
        reportClick((MessageV3) message);
    }

    @Override
    protected int getMessageType(Object message) {
        return getDisplayState((MessageV3) message);
    }

    @Override
    protected MessageV3 parseMessageV3(Intent intent) {
        // Returns null when the extra is absent, and reportClick would then fail on its first
        // getter.
        return (MessageV3) intent.getParcelableExtra(Hae80890c._se_v1("").intern());
    }

    @Override
    protected int getDisplayState(MessageV3 messageV3) {
        return 0;
    }

    @Override
    protected void reportDisplay(MessageV3 messageV3) {
        DebugLogger.e(Hae80890c._se_v1("").intern(), Hae80890c._se_v1("").intern());
    }

    @Override
    protected void reportClick(MessageV3 messageV3) {
        // The click report carries the package, device, task, sequence id, push time and delay,
        // each read straight from the message.
        ReportUtil.reportClick(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp(),
            messageV3.getDelayedReportMillis());
    }

    @Override
    public boolean isMatchedIntent(Intent intent) {
        DebugLogger.i(Hae80890c._se_v1("").intern(), Hae80890c._se_v1("").intern());
        String action = intent.getAction();
        // Both tests must pass, the action first and then the payload read by getPayload; a null
        // action or payload fails equals and gives false.
        if(Hae80890c._se_v1("").intern().equals(action)) {
            String data = getPayload(intent);
            if(Hae80890c._se_v1("").intern().equals(data)) {
                return true;
            }
        }
        return false;
    }

}
