/*
 * Handles a notification-revoke message. When signature checking is on and the message's timestamp
 * string and identifier fail verification against the app's verify key, it sends back an
 * ExtrasMessage with code 1021 and stops. That reply carries the message id and, when known, the
 * app uid. Otherwise it removes the notification whose id is the message timestamp. On success it
 * logs and reports event 1031; on failure it only logs warnings.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.command.ExtrasMessage;
import com.vivo.push.command.NumberedMessage;
import com.vivo.push.util.AppInfoUtil;
import com.vivo.push.util.EventUtil;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;

final class RevokeNotifyHandler extends MessageHandler {
    RevokeNotifyHandler(PushCommand command) {
        super(command);
    }

    @Override
    protected final void execute(PushCommand command) {
        NumberedMessage message = (NumberedMessage) command;
        boolean verifySign = PushClient.getInstance().isVerifyEnabled();
        String TAG = StringDecoder._se_v1("").intern();
        // Because of the short-circuit, verifySignature is not called when verification is off, so
        // every message then goes straight to revocation.
        if (verifySign && !verifySignature(AppInfoUtil.getVerifyKey(this.context), message.getTimestampString(), message.getIdentifier())) {
            Logger2.log(TAG, StringDecoder._se_v1("").intern());
            ExtrasMessage extrasMessage = new ExtrasMessage(1021L);
            HashMap<String, String> extras = new HashMap<>();
            // The message id is turned into a string so it fits the String-valued extras map.
            String count = String.valueOf(message.getMsgId());
            extras.put(StringDecoder._se_v1("").intern(), count);
            String appUid = AppInfoUtil.getAppUid(this.context, this.context.getPackageName());
            // The uid is added only when non-empty, so the reply never carries an empty uid entry.
            if (!TextUtils.isEmpty(appUid)) {
                extras.put(StringDecoder._se_v1("").intern(), appUid);
            }
            extrasMessage.setExtras(extras);
            PushClient.getInstance().sendCommand(extrasMessage);
            return;
        }
        // The message timestamp doubles as the notification id, and the returned flag picks
        // between the success and warning paths.
        boolean success = NotifyAdapterUtil.repealNotifyById(this.context, message.getTimestamp());
        Logger2.log(TAG, StringDecoder._se_v1("").intern() + message.getTimestamp() + StringDecoder._se_v1("").intern() + success);
        if (success) {
            Logger2.logInfo(this.context, StringDecoder._se_v1("").intern().concat(String.valueOf(message.getTimestamp())));
            EventUtil.report(this.context, message.getTimestamp(), 1031L);
            return;
        }
        Logger2.log(TAG, StringDecoder._se_v1("").intern() + message.getTimestamp());
        Logger2.logWarn(this.context, StringDecoder._se_v1("").intern().concat(String.valueOf(message.getTimestamp())));
    }
}
