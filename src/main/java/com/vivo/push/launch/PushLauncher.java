/*
 * Delivers a PushCommand to another package, either as a PushChannelManager message or as an
 * explicit Intent started as a service. Both public methods fill in the command's package name
 * from the context when it is empty, then build an Intent and pass it to startComponent, which
 * retries as a broadcast if startService throws. sendPushCommand first checks PackageUtils support
 * and, for unsupported targets, hasBroadcastReceiver. dispatchCommand first tries the channel
 * picked by the command's isServerSide flag. Both catch and log exceptions from startComponent.
 */
package com.vivo.push.launch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushChannelManager;
import com.vivo.push.PushCommand;
import com.vivo.push.PushPayload;
import com.vivo.push.config.ConfigManager;
import com.vivo.push.util.CodecUtils;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PackageUtils;

import java.util.List;

public final class PushLauncher {

    /**
     * Throws on a null context instead of returning, so callers see the failure in their own catch
     * blocks. The fallback reuses the same Intent, so its action and extras travel with the
     * broadcast.
     */
    private static void startComponent(Context context, Intent intent) throws Exception {
        String tag = StringDecoder._se_v1("").intern();
        if (context == null) {
            Logger2.logError(tag, StringDecoder._se_v1("").intern());
            throw new Exception(StringDecoder._se_v1("").intern());
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            // Fall back to a broadcast when the service cannot be started
            Logger2.logException(tag, StringDecoder._se_v1("").intern(), e);
            // Clearing the component turns the explicit service Intent into a broadcast, matched
            // by its action and by the package the caller set earlier.
            intent.setComponent(null);
            context.sendBroadcast(intent);
        }
    }

    public static void sendPushCommand(Context context, PushCommand pushCommand, String targetPackage) {
        String keyName = StringDecoder._se_v1("").intern();
        String emptyPackageMessage = StringDecoder._se_v1("").intern();
        try {
            // This check chooses both the action and the target class name below. It also decides
            // whether a receiver lookup is needed.
            boolean supported = PackageUtils.isSupportedPackage(context, targetPackage);
            String action;
            if (supported) {
                action = StringDecoder._se_v1("").intern();
            } else {
                action = StringDecoder._se_v1("").intern();
            }
            // The throw is caught by this method's own catch block. An empty target package is
            // therefore logged twice and nothing is sent.
            if (TextUtils.isEmpty(targetPackage)) {
                Logger2.logWithContext(context, emptyPackageMessage);
                throw new Exception(emptyPackageMessage);
            }
            // Unsupported packages are only addressed when they declare a matching receiver
            if (supported || hasBroadcastReceiver(context, action, targetPackage)) {
                // Sets the sender only when it is absent, so a package name already on the command
                // is kept; this changes the caller's object.
                if (TextUtils.isEmpty(pushCommand.getPackageName())) {
                    pushCommand.setPackageName(context.getPackageName());
                }
                Intent intent = new Intent();
                intent.setFlags(1048576);
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.setPackage(targetPackage);
                intent.setClassName(targetPackage,
                        supported ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
                // The keyName value is encrypted with the ConfigManager crypto and added here. On
                // API level 18 and later it is added again under another key, together with the
                // encoded crypto key.
                intent.putExtra(StringDecoder._se_v1("").intern(), ConfigManager.getInstance(context).getCrypto().encrypt(keyName));
                pushCommand.writeToClientIntent(intent);
                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // Devices below API level 18 receive the Intent without these two extras.
                if (Build.VERSION.SDK_INT >= 18) {
                    intent.putExtra(StringDecoder._se_v1("").intern(),
                            ConfigManager.getInstance(context).getCrypto().encrypt(keyName));
                    intent.putExtra(StringDecoder._se_v1("").intern(),
                            CodecUtils.encode(ConfigManager.getInstance(context).getCrypto().getKey()));
                }
                // When an unsupported package has no matching receiver, control never reaches
                // here. The command is then dropped, leaving only the lookup's log line.
                startComponent(context, intent);
            }
        } catch (Exception exception) {
            Logger2.logException(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), exception);
        }
    }

    public static void dispatchCommand(Context context, String targetPackage, PushCommand pushCommand) {
        PushChannelManager pushChannelManager;
        // isServerSide selects the PushChannelManager instance here and, on the Intent path, the
        // class name the Intent targets.
        boolean serverSide = pushCommand.isServerSide();
        if (serverSide) {
            pushChannelManager = PushChannelManager.getInstance(context, StringDecoder._se_v1("").intern());
        } else {
            pushChannelManager = PushChannelManager.getInstance(context, StringDecoder._se_v1("").intern());
        }
        boolean available = pushChannelManager.isAvailable();
        if (TextUtils.isEmpty(pushCommand.getPackageName())) {
            pushCommand.setPackageName(context.getPackageName());
        }
        String tag = StringDecoder._se_v1("").intern();
        // Try the local channel first; on failure fall through to the message service
        if (available && !StringDecoder._se_v1("").intern().equals(context.getPackageName())) {
            PushPayload pushPayload = new PushPayload(pushCommand.getPackageName(), targetPackage, new Bundle());
            pushCommand.writePayload(pushPayload);
            if (pushChannelManager.sendMessage(pushPayload.getContent())) {
                return;
            }
            String fallbackMessage = StringDecoder._se_v1("").intern();
            Logger2.logInfo(tag, fallbackMessage);
            Logger2.logWithContext(context, fallbackMessage);
        }
        // Unlike sendPushCommand, this Intent gets no encrypted extras and no receiver check. The
        // command writes itself with writeToIntent, not writeToClientIntent.
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(targetPackage);
        intent.setClassName(targetPackage,
                serverSide ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        pushCommand.writeToIntent(intent);
        try {
            startComponent(context, intent);
        } catch (Exception exception) {
            Logger2.logException(tag, StringDecoder._se_v1("").intern(), exception);
        }
    }

    /**
     * Returns true only when the package manager lists at least one receiver for the action in
     * that package. A null or empty result and any exception all give false, which makes
     * sendPushCommand skip an unsupported target.
     */
    private static boolean hasBroadcastReceiver(Context context, String action, String packageName) {
        String tag = StringDecoder._se_v1("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        try {
            List<ResolveInfo> queryBroadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
            if (queryBroadcastReceivers != null && queryBroadcastReceivers.size() > 0) {
                return true;
            }
            Logger2.logInfo(tag, StringDecoder._se_v1("").intern() + action
                    + StringDecoder._se_v1("").intern() + packageName);
            return false;
        } catch (Exception e) {
            Logger2.logInfo(tag, StringDecoder._se_v1("").intern());
            return false;
        }
    }
}
