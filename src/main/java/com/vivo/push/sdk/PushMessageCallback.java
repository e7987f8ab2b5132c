package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/** The app's receiver of what the push service delivers. */
public interface PushMessageCallback {
    /** Returns true when the app shows the notification itself. */
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    /** Whether a notification's pictures may be fetched over the network. */
    boolean isAllowNet(Context context);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    /**
     * The result of an alias, tag or topic request: kind is "alias", "tag", "subscribe" or
     * "delete"; applied and failed are the names the push service took and refused.
     */
    void onSyncResult(Context context, String kind, int code, List<String> applied, List<String> failed,
            String requestId);
}
