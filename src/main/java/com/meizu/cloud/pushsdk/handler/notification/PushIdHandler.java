/*
 * Receives a push id delivered by intent. isMatchedIntent picks the intent by action, and
 * parseContent reads the id extra and stores it for this app's package with an expire time of 0.
 * showNotification hands that id to the MessageHandler's onPushId. The plain string id is the
 * message object passed from parseMessage to showNotification.
 */
package com.meizu.cloud.pushsdk.handler.notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationContent;
import com.meizu.cloud.pushsdk.util.AppInfoUtils;

public class PushIdHandler extends BasePushHandler {

    public PushIdHandler(Context context, MessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int getProcessorType() {
        return 0x0010;
    }

    @Override
    protected void showNotification(Object message, NotificationContent content) {
        handleContent((String) message, content);
    }

    protected void handleContent(String id, NotificationContent content) {
        // With no handler the id stays stored but no callback is made.
        if(getHandler() != null) {
            getHandler().onPushId(getContext(), id);
        }
    }

    @Override
    public boolean isMatchedIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Either of two actions matches; the second matches only when a string extra is non-empty.
        if (!StringDecoder._se_v1("").intern().equals(action)) {
            action = intent.getAction();
            return StringDecoder._se_v1("").intern().equals(action)
                    && !TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()));
        }
        return true;
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseContent(intent);
    }

    protected String parseContent(Intent intent) {
        String id = intent.getStringExtra(StringDecoder._se_v1("").intern());
        AppInfoUtils.setPushId(getContext(), id, getContext().getPackageName());
        // The id and the expire time of 0 are both stored under this app's own package name, not
        // under the intent's target package.
        AppInfoUtils.setPushIdExpireTime(getContext(), 0, getContext().getPackageName());
        return id;
    }
}
