/*
 * Handles a push notification click intent. isMatchedIntent accepts it only when the type 0 push
 * switch allows the target package and both the action and the payload equal expected constants.
 * parseMessage turns the intent into a MessageV3 built from its serialized MPushMessage extra.
 * onPreProcess reports a display and onPostProcess a click for that message, each passing the same
 * six message fields to ReportUtil. showNotification shows the content and tells the app's
 * MessageHandler about the click.
 */
package com.meizu.cloud.pushsdk.handler.notification;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationContent;
import com.meizu.cloud.pushsdk.util.ReportUtil;

public class MessageClickHandler extends NotificationMessageHandler {

    public MessageClickHandler(Context context, MessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int getProcessorType() {
        // Returns 2 as this handler's processor type; the other handlers here return 0x0008,
        // 0x0010 and 0x0020.
        return 2;
    }

    @Override
    protected void showNotification(MessageV3 pushMessage, NotificationContent content) {
        // A null content skips both showing and the click callback, so the app hears of a click
        // only when there is content to show.
        if(content != null) {
            content.show(pushMessage);
            getHandler().onNotificationClicked(getContext(), MzPushMessage.fromMessageV3(pushMessage));
        }
    }

    @Override
    public boolean isMatchedIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // The switch is checked first, so a package whose switch is off is rejected before the
        // action is read.
        if(!applyPushSwitch(0, getTargetPackage(intent)))
            return false;
        String action = intent.getAction();
        if(StringDecoder._se_v1("").intern().equals(action)) {
            String token = getPayload(intent);
            if (StringDecoder._se_v1("").intern().equals(token)) {
                return true;
            }
        }
        return false;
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
    protected void reportDisplay(MessageV3 msg) {
        ReportUtil.reportDisplay(getContext(),
                msg.getUploadDataPackageName(),
                msg.getDeviceId(),
                msg.getTaskId(),
                msg.getSeqId(),
                msg.getPushTimestamp(),
                msg.getDelayedReportMillis());
    }

    @Override
    protected void reportClick(MessageV3 msg) {
        ReportUtil.reportClick(getContext(),
                msg.getUploadDataPackageName(),
                msg.getDeviceId(),
                msg.getTaskId(),
                msg.getSeqId(),
                msg.getPushTimestamp(),
                msg.getDelayedReportMillis());
    }

    @Override
    protected MessageV3 parseMessageV3(Intent intent) {
        // The message extra is assumed to be present. Its task id is passed to MessageV3.parse
        // alongside the target package and app id read from the intent.
        MPushMessage mPushMessage = (MPushMessage)intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        return MessageV3.parse(getTargetPackage(intent), getAppId(intent), mPushMessage.getTaskId(), mPushMessage);
    }
}
