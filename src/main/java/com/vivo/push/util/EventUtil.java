/*
 * Builds an extras message whose sequence id is the event code and sends it through the PushClient
 * singleton. Before sending, report adds the message id to the parameters, and also the app id
 * when the manifest has one.
 */
package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushClient;
import com.vivo.push.command.ExtrasMessage;

import java.util.HashMap;

/** Reports an event to the push service as an extras message whose sequence id is the event's code. */
public final class EventUtil {
    public static final String KEY_MESSAGE_ID = "message_id";

    private EventUtil() {
    }

    public static void reportEvent(long code, HashMap<String, String> params) {
        ExtrasMessage message = new ExtrasMessage(code);
        message.setExtras(params);
        PushClient.getInstance().sendCommand(message);
    }

    public static void report(Context context, long msgId, long code) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_MESSAGE_ID, String.valueOf(msgId));
        String appId = AppInfoUtil.getAppId(context, context.getPackageName());
        // Without this check, a missing app id would send a null value under that key; here the
        // key is left out instead.
        if (appId != null) {
            params.put(AppInfoUtil.META_APP_ID, appId);
        }
        reportEvent(code, params);
    }

    public static void reportMessageEvent(Context context, long msgId, long code) {
        report(context, msgId, code);
    }
}
