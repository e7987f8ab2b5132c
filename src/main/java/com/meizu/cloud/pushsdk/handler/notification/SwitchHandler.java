/*
 * Receives the result of a push switch change. isMatchedIntent picks the intent by action,
 * parseSwitch reads three switch extras and reduces them to a Boolean, and showNotification passes
 * that Boolean to the MessageHandler's onSwitchResult. When parseSwitch returns true it also
 * clears the stored push id for this app's package.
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

public class SwitchHandler extends BasePushHandler {

    public SwitchHandler(Context context, MessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int getProcessorType() {
        return 0x0020;
    }

    protected void handleSwitch(Boolean enable, NotificationContent content) {
        if(getHandler() != null) {
            getHandler().onSwitchResult(getContext(), enable);
        }
    }

    @Override
    protected void showNotification(Object message, NotificationContent content) {
        handleSwitch((Boolean) message, content);
    }

    @Override
    public boolean isMatchedIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Either of two actions matches; the second matches only when a string extra is empty or
        // missing.
        if (!StringDecoder._se_v1("").intern().equals(action)) {
            action = intent.getAction();
            return StringDecoder._se_v1("").intern().equals(action)
                    && TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()));
        }
        return true;
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseSwitch(intent);
    }

    protected Boolean parseSwitch(Intent intent) {
        // A missing boolean extra reads as false.
        boolean pushSwitch     = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        String  versionSwitch  = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String  responseSwitch = intent.getStringExtra(StringDecoder._se_v1("").intern());
        StringBuilder builder = new StringBuilder();
        // Builds a log line from the three raw values; null strings are appended as "null".
        builder.append(StringDecoder._se_v1("").intern())
                .append(pushSwitch)
                .append(StringDecoder._se_v1("").intern())
                .append(versionSwitch)
                .append(StringDecoder._se_v1("").intern())
                .append(responseSwitch);
        DebugLogger.i(StringDecoder._se_v1("").intern(), builder.toString());
        // Only this combination yields false: a version value is present, the push switch is off
        // and there is no response value. Example: pushSwitch false, versionSwitch non-empty and
        // responseSwitch null gives false. Making pushSwitch true, or supplying any response
        // value, falls through to true.
        if (!TextUtils.isEmpty(versionSwitch) && !pushSwitch && TextUtils.isEmpty(responseSwitch)) {
            return false;
        }
        // The stored push id is cleared only on the true path; the false case leaves it untouched.
        AppInfoUtils.setPushId(getContext(), "", getContext().getPackageName());
        return true;
    }
}
