/*
 * Handles status intents for a push message. An intent matches on a fixed action and payload. Its
 * extras are rebuilt into a MessageV3, which is wrapped in a MessageStatus carrying a status code,
 * a tag and a retry count. The status code selects which PushReportUtils report is sent, and the
 * same code is recorded against the upload package through NotificationHelper. The report and
 * notification hooks cast the body back to MessageStatus, so they rely on the object parseMessage
 * returns.
 */
package com.meizu.cloud.pushsdk.handler.action;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.notification.BasePushHandler;
import com.meizu.cloud.pushsdk.handler.payload.MessageStatus;
import com.meizu.cloud.pushsdk.notification.NotificationContent;
import com.meizu.cloud.pushsdk.notification.util.NotificationHelper;
import com.meizu.cloud.pushsdk.util.PushReportUtils;

public class StatusReportHandler extends BasePushHandler {


    public StatusReportHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getProcessorType() {
        return 32768;
    }

    // Sends the report that belongs to the status code; other codes are ignored.
    protected void reportByCode(MessageStatus streamStatus) {
        // One log tag is shared by every branch below.
        String str = StringDecoder._se_v1("").intern();
        // Each handled code passes the same message fields plus the delayed report time to its own
        // report method; for example, status 1 goes to reportStatusOne.
        switch(streamStatus.getStatus()) {
            case -1:
                DebugLogger.e(str, StringDecoder._se_v1("").intern());
                PushReportUtils.reportStatusMinusOne(getContext(), streamStatus.getMessage().getUploadDataPackageName(), streamStatus.getMessage().getDeviceId(), streamStatus.getMessage().getTaskId(), streamStatus.getMessage().getSeqId(), streamStatus.getMessage().getPushTimestamp(), streamStatus.getMessage().getDelayedReportMillis());
                break;
            case 0:
                DebugLogger.e(str, StringDecoder._se_v1("").intern());
                PushReportUtils.reportStatusZero(getContext(), streamStatus.getMessage().getUploadDataPackageName(), streamStatus.getMessage().getDeviceId(), streamStatus.getMessage().getTaskId(), streamStatus.getMessage().getSeqId(), streamStatus.getMessage().getPushTimestamp(), streamStatus.getMessage().getDelayedReportMillis());
                break;
            case 1:
                DebugLogger.e(str, StringDecoder._se_v1("").intern());
                PushReportUtils.reportStatusOne(getContext(), streamStatus.getMessage().getUploadDataPackageName(), streamStatus.getMessage().getDeviceId(), streamStatus.getMessage().getTaskId(), streamStatus.getMessage().getSeqId(), streamStatus.getMessage().getPushTimestamp(), streamStatus.getMessage().getDelayedReportMillis());
                break;
            // default is placed before case -2, but switch matching is by value, so -2 still
            // reaches its own branch. Being last, that branch needs no break.
            default:
                break;
            case -2:
                DebugLogger.e(str, StringDecoder._se_v1("").intern());
                PushReportUtils.reportStatusMinusTwo(getContext(), streamStatus.getMessage().getUploadDataPackageName(), streamStatus.getMessage().getDeviceId(), streamStatus.getMessage().getTaskId(), streamStatus.getMessage().getSeqId(), streamStatus.getMessage().getPushTimestamp(), streamStatus.getMessage().getDelayedReportMillis());
        }
    }

    protected void handleNotification(MessageStatus status, NotificationContent notifyContent) {
        StringBuilder builder = new StringBuilder();
        // Logs the status code, then records it with the upload package name; notifyContent is not
        // used.
        builder.append(StringDecoder._se_v1("").intern()).append(status.getStatus());
        DebugLogger.e(StringDecoder._se_v1("").intern(), builder.toString());
        NotificationHelper.recordNotification(getContext(), status.getMessage().getUploadDataPackageName(), status.getStatus());
    }

    @Override
    protected void showNotification(Object messageBody, NotificationContent notifyContent) {
        handleNotification((MessageStatus) messageBody, notifyContent);
    }

    @Override
    public boolean isMatchedIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Calling equals on the constants makes a null action or payload give false instead of
        // throwing.
        return StringDecoder._se_v1("").intern().equals(intent.getAction()) && StringDecoder._se_v1("").intern().equals(getPayload(intent));
    }

    @Override
    protected void onPreProcess(Object messageBody) {
        reportByCode((MessageStatus) messageBody);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return readStatus(intent);
    }

    protected MessageStatus readStatus(Intent intent) {
        // String extras are null when absent. The boolean defaults to false and the delay to 0
        // when missing.
        String segId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String taskId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String bypass = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String messageBusiness = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String displayPackage = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String uploadPackage = intent.getStringExtra(StringDecoder._se_v1("").intern());
        boolean isClickOrder = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        long delayedReportMillis = intent.getLongExtra(StringDecoder._se_v1("").intern(), 0);
        // This builder serves only the debug log line. A missing value is appended as the text
        // "null" rather than failing.
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder._se_v1("").intern()).append(taskId).append(StringDecoder._se_v1("").intern())
                .append(bypass).append(StringDecoder._se_v1("").intern()).append(messageBusiness)
                .append(StringDecoder._se_v1("").intern()).append(segId);
        DebugLogger.i(StringDecoder._se_v1("").intern(), builder.toString());
        // The app's own package name is passed first, and the extras follow in the order
        // MessageV3.parse takes them.
        MessageV3 messageV3 = MessageV3.parse(getContext().getPackageName(), segId, displayPackage, messageBusiness, taskId, bypass, uploadPackage, isClickOrder, delayedReportMillis);
        MessageStatus messageStatus = new MessageStatus(messageV3);
        String internalPushTask = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // Status and retry count default to 0 when missing. An intent without a status extra is
        // therefore reported through the 0 branch of reportByCode.
        int state = intent.getIntExtra(StringDecoder._se_v1("").intern(), 0);
        int extra = intent.getIntExtra(StringDecoder._se_v1("").intern(), 0);
        messageStatus.setStatus(state);
        // The tag comes from a string extra and stays null when that extra is missing.
        messageStatus.setTag(internalPushTask);
        messageStatus.setRetryCount(extra);
        return messageStatus;
    }
}
