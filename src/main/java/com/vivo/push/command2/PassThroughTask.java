/*
 * Handles an incoming pass-through command with the same gate sequence as the notification path,
 * minus the package check. The token is sent first. Then disabled push yields an ExtrasMessage
 * with code 1020, and a failed signature check yields one with 1021, each carrying the message id
 * and, when non-empty, the app id. A command with a message is handed to a
 * PassThroughArrivedRunnable on TaskExecutor; one without a message is only logged.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.ExtrasMessage;
import com.vivo.push.command.PassThroughCommand;
import com.vivo.push.command.TokenCommand;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.AppInfoUtil;
import com.vivo.push.util.Logger2;

import java.security.PublicKey;
import java.util.HashMap;

final class PassThroughTask extends MessageHandler {
    PassThroughTask(PushCommand command) {
        super(command);
    }

    @Override
    protected final void execute(PushCommand command) {
        // Expects a non-null PassThroughCommand; the cast and getMsgId run before any other check.
        PassThroughCommand transpond = (PassThroughCommand) command;
        // The token goes out before any gate, so rejected messages send it too.
        TokenCommand tokencommand = new TokenCommand(String.valueOf(transpond.getMsgId()));
        PushClient.getInstance().sendCommand(tokencommand);
        if (!ClientConfigManagerImpl.getInstance(this.context).isEnablePush()) {
            Logger2.debug(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + command + StringDecoder.decode("").intern());
            ExtrasMessage extrasmsg = new ExtrasMessage(1020L);
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode("").intern(), String.valueOf(transpond.getMsgId()));
            String pkgName = AppInfoUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(pkgName)) {
                params.put(StringDecoder.decode("").intern(), pkgName);
            }
            extrasmsg.setExtras(params);
            PushClient.getInstance().sendCommand(extrasmsg);
            return;
        }
        if (PushClient.getInstance().shouldCheckSignature()) {
            PublicKey success = AppInfoUtil.getPublicKey(this.context);
            // The signature is checked over the command's raw JSON rather than over a parsed
            // message.
            if (!verifySignature(success, transpond.getJson(), transpond.getIdentifier())) {
                ExtrasMessage extrasmg = new ExtrasMessage(1021L);
                HashMap<String, String> params2 = new HashMap<>();
                params2.put(StringDecoder.decode("").intern(), String.valueOf(transpond.getMsgId()));
                String pkgName2 = AppInfoUtil.getAppId(this.context, this.context.getPackageName());
                if (!TextUtils.isEmpty(pkgName2)) {
                    params2.put(StringDecoder.decode("").intern(), pkgName2);
                }
                extrasmg.setExtras(params2);
                PushClient.getInstance().sendCommand(extrasmg);
                return;
            }
        }
        UnvarnishedMessage message = transpond.getMessage();
        if (message != null) {
            int skipType = message.getTargetType();
            String skipContent = message.getTragetContent();
            Logger2.debug(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + skipType + StringDecoder.decode("").intern() + skipContent);
            // Uses TaskExecutor.execute, not the queue variant that the notification path uses.
            TaskExecutor.execute(new PassThroughArrivedRunnable(this, message));
            return;
        }
        // No event or ExtrasMessage is sent when the message is missing; only an error is logged.
        Logger2.error(StringDecoder.decode("").intern(), "");
    }
}
