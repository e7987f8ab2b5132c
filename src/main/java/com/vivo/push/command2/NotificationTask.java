/*
 * Handles an incoming notification command by running it through a fixed chain of gates before
 * handing the notification to TaskExecutor's queue. Each gate that fails sends an ExtrasMessage
 * through PushClient with a numeric code, the message id and, if available, the app id, then
 * stops. The code is 2101 when the package check fails, 1020 when push is disabled in the client
 * config, and 1021 when a required signature check fails. Passing every gate queues a
 * NotifyArrivedRunnable, which carries on the work. A command with no item is reported as event
 * 1027 instead.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.ExtrasMessage;
import com.vivo.push.command.NotificationItemMessage;
import com.vivo.push.command.TokenCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppInfoUtil;
import com.vivo.push.util.EventUtil;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PackageUtils;

import java.security.PublicKey;
import java.util.HashMap;

public final class NotificationTask extends MessageHandler {

    /**
     * Outcome hooks for the later image-loading step; NotificationCallbackAdapter implements them.
     */
    public interface NotificationCallback {
        void onComplete();

        void onFailed();
    }

    NotificationTask(PushCommand command) {
        super(command);
    }

    @Override
    protected final void execute(PushCommand command) {
        // A null command is logged and dropped before the cast, so no token or event is sent for
        // it.
        if (command == null) {
            Logger2.error(StringDecoder.decode("").intern(), "");
            return;
        }
        // Read once up front; the later push-enabled gate uses this value.
        boolean enablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        // The cast assumes this handler is given a NotificationItemMessage; any other command type
        // throws ClassCastException here.
        NotificationItemMessage notificationMessage = (NotificationItemMessage) command;
        boolean hasMultiNotification = PackageUtils.isPackageSupported(this.context, this.context.getPackageName());
        // This gate runs before the TokenCommand is sent, so an unsupported package gets only the
        // 2101 report.
        if (!hasMultiNotification) {
            ExtrasMessage extrasmsg = new ExtrasMessage(2101L);
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode("").intern(), String.valueOf(notificationMessage.getMsgId()));
            String pkgName = AppInfoUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(pkgName)) {
                params.put(StringDecoder.decode("").intern(), pkgName);
            }
            extrasmsg.setExtras(params);
            PushClient.getInstance().sendCommand(extrasmsg);
            return;
        }
        // Sent for every command that passed the package check, even if a later gate rejects it.
        TokenCommand tokencommand = new TokenCommand(String.valueOf(notificationMessage.getMsgId()));
        PushClient.getInstance().sendCommand(tokencommand);
        Logger2.debug(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + this.context.getPackageName() + StringDecoder.decode("").intern() + enablePush);
        if (!enablePush) {
            ExtrasMessage extrasmsg2 = new ExtrasMessage(1020L);
            HashMap<String, String> params2 = new HashMap<>();
            params2.put(StringDecoder.decode("").intern(), String.valueOf(notificationMessage.getMsgId()));
            String pkgName2 = AppInfoUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(pkgName2)) {
                params2.put(StringDecoder.decode("").intern(), pkgName2);
            }
            extrasmsg2.setExtras(params2);
            PushClient.getInstance().sendCommand(extrasmsg2);
            return;
        }
        // Verification checks the raw item string against its identifier using the app's public
        // key, and is skipped when the client does not require it.
        if (PushClient.getInstance().shouldCheckSignature()) {
            PublicKey success = AppInfoUtil.getPublicKey(this.context);
            if (!verifySignature(success, notificationMessage.getItemString(), notificationMessage.getIdentifier())) {
                ExtrasMessage extrasmg = new ExtrasMessage(1021L);
                HashMap<String, String> params3 = new HashMap<>();
                params3.put(StringDecoder.decode("").intern(), String.valueOf(notificationMessage.getMsgId()));
                String pkgName3 = AppInfoUtil.getAppId(this.context, this.context.getPackageName());
                if (!TextUtils.isEmpty(pkgName3)) {
                    params3.put(StringDecoder.decode("").intern(), pkgName3);
                }
                extrasmg.setExtras(params3);
                PushClient.getInstance().sendCommand(extrasmg);
                return;
            }
        }
        InsideNotificationItem item = notificationMessage.getItem();
        if (item != null) {
            int skipType = item.getTargetType();
            String skipContent = item.getTragetContent();
            Logger2.debug(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + skipType + StringDecoder.decode("").intern() + skipContent);
            // The rest of the arrival work continues in the runnable submitted to TaskExecutor's
            // queue.
            TaskExecutor.executeOnQueue(new NotifyArrivedRunnable(this, item, notificationMessage));
            return;
        }
        Logger2.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        Logger2.printVerbose(this.context, StringDecoder.decode("").intern() + notificationMessage.getMsgId());
        // A message with no item is reported through EventUtil with code 1027 rather than sent
        // back as an ExtrasMessage.
        EventUtil.reportMessageEvent(this.context, notificationMessage.getMsgId(), 1027L);
    }
}
