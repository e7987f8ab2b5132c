/*
 * Receives push broadcasts and hands each Intent to CommandHandlers.run. SecurityApplication
 * passes a separate instance to PushClient.init as the message callback. Its answers decide
 * notification display and network use, and the other callbacks only log.
 */
package com.security.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vivo.push.command2.CommandHandlers;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageCallback;

import java.util.List;

/**
 * The app's receiver of push commands and messages: a command broadcast to the app runs through its
 * handler; the SDK shows notifications, and the app logs what it is handed.
 */
public class PushReceiver extends BroadcastReceiver implements PushMessageCallback {
    private static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        CommandHandlers.run(context, intent);
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
        // Returning false leaves the message unclaimed, so the SDK goes on to show it.
        return false;
    }

    @Override
    public boolean isAllowNet(Context context) {
        // Returns true on every call, whatever the context.
        return true;
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        Log.i(TAG, "clicked " + message.msgId);
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        Log.i(TAG, "message " + message.getMsgId() + ": " + message.getMessage());
    }

    @Override
    public void onSyncResult(Context context, String kind, int code, List<String> applied, List<String> failed,
            String requestId) {
        // The lists print through their toString, and a null list prints as null.
        Log.i(TAG, kind + " " + requestId + ": " + code + " " + applied + " " + failed);
    }
}
