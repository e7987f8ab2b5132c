/*
 * Delivers pass-through messages to the app. isMatchedIntent accepts intents allowed by the type 1
 * push switch and matched by action, payload or a package extra. parseThroughMessage copies intent
 * extras into a MessageV3, onPreProcess reports its receipt, and showNotification forwards the
 * message text to the MessageHandler twice, once plain and once with a JSON of ids. For one action
 * parseThroughMessage instead hands the whole intent to onMessageIntent and returns null, which
 * the report and delivery steps both check for.
 */
package com.meizu.cloud.pushsdk.handler.notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.payload.ContentInfo;
import com.meizu.cloud.pushsdk.notification.NotificationContent;
import com.meizu.cloud.pushsdk.util.ReportUtil;

public class ThroughMessageHandler extends BasePushHandler {

    public ThroughMessageHandler(Context context, MessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int getProcessorType() {
        return 0x0008;
    }

    protected void handleThroughMessage(MessageV3 pushMessage, NotificationContent content) {
        // Nothing is delivered when the message or its text is empty, so a null from
        // parseThroughMessage ends here without a callback.
        if(getHandler() != null && pushMessage != null && !TextUtils.isEmpty(pushMessage.getThroughMessage())) {
            getHandler().onMessage(getContext(), pushMessage.getThroughMessage());
            // The JSON reuses ContentInfo fields as carriers: title holds the task id, body the
            // seq id, url the push timestamp and action the device id.
            getHandler().onMessageWithExtra(getContext(), pushMessage.getThroughMessage(),
                    ContentInfo.builder().setTitle(pushMessage.getTaskId()).
                            setBody(pushMessage.getSeqId()).
                            setUrl(pushMessage.getPushTimestamp()).
                            setAction(pushMessage.getDeviceId()).build().toJson());
        }
    }

    @Override
    protected void showNotification(Object message, NotificationContent content) {
        handleThroughMessage((MessageV3) message, content);
    }

    @Override
    public boolean isMatchedIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // The switch is checked before any action test, so a disabled switch rejects every action,
        // including the fallback at the end.
        if(!applyPushSwitch(1, getTargetPackage(intent)))
            return false;
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String token = getPayload(intent);
            // the same value is compared with the payload and used as extra key
            String messageKey = StringDecoder._se_v1("").intern();
            if (messageKey.equals(token)) {
                return true;
            }
            // With no payload, the intent still matches when it names a package for which
            // isPackageMatch returns false.
            if (TextUtils.isEmpty(getPayload(intent))) {
                String packageName = intent.getStringExtra(messageKey);
                if (!TextUtils.isEmpty(packageName) && !isPackageMatch(packageName)) {
                    return true;
                }
            }
        }
        // Any intent not accepted above still matches when its action equals this second constant.
        action = intent.getAction();
        return StringDecoder._se_v1("").intern().equals(action);
    }

    @Override
    protected void onPreProcess(Object message) {
        reportThroughStat((MessageV3) message);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseThroughMessage(intent);
    }

    protected void reportThroughStat(MessageV3 msg) {
        // Without a device id or a task id, no receipt is reported.
        if(msg == null || TextUtils.isEmpty(msg.getDeviceId()) || TextUtils.isEmpty(msg.getTaskId())) {
            return;
        }
        // A package name extracted from the message text takes precedence over the upload package
        // recorded from the intent.
        String appPkg = extractJsonField(msg.getThroughMessage());
        if(!TextUtils.isEmpty(appPkg)) {
            ReportUtil.reportReceive(getContext(),
                    appPkg,
                    msg.getDeviceId(),
                    msg.getTaskId(),
                    msg.getSeqId(),
                    msg.getPushTimestamp());
        } else {
            ReportUtil.reportReceive(getContext(),
                    msg.getUploadDataPackageName(),
                    msg.getDeviceId(),
                    msg.getTaskId(),
                    msg.getSeqId(),
                    msg.getPushTimestamp());
        }
    }

    protected MessageV3 parseThroughMessage(Intent intent) {
        MessageV3 pushMessage = new MessageV3();
        String action = intent.getAction();
        if(StringDecoder._se_v1("").intern().equals(action)) {
            // This action is passed on whole and yields null, so no MessageV3 is built, reported
            // or delivered.
            getHandler().onMessageIntent(getContext(), intent);
            return null;
        }
        pushMessage.setThroughMessage(intent.getStringExtra(StringDecoder._se_v1("").intern()));
        // Mapping as written: task id comes from getMessageContent, device id from getAppId, seq
        // id from getMessageSerial and timestamp from getTaskId2. reportThroughStat and
        // handleThroughMessage read the fields back under these names.
        pushMessage.setTaskId(getMessageContent(intent));
        pushMessage.setDeviceId(getAppId(intent));
        pushMessage.setSeqId(getMessageSerial(intent));
        pushMessage.setPushTimestamp(getTaskId2(intent));
        pushMessage.setUploadDataPackageName(getTargetPackage(intent));
        return pushMessage;
    }
}
