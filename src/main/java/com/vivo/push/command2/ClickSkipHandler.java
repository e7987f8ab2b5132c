/*
 * Handles a notification click: it takes the notification item from the NotificationMessage and
 * converts it to a UPSNotificationMessage. If the payload equals this app's package name, it
 * clears notifications, sends an ExtrasMessage with code 1030 through PushClient, and then acts on
 * the skip type. Type 1 brings the app forward on a new thread, 2 opens a URI, 3 only reports, and
 * 4 launches an intent URI kept inside this package. After the action, reportClick passes a
 * NotifyReportTask to TaskExecutor; rejected intent URIs and unknown types return without
 * reporting.
 */
package com.vivo.push.command2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.ExtrasMessage;
import com.vivo.push.command.NotificationMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.AppInfoUtil;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.MessageConverter;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;
import java.util.Map;

final class ClickSkipHandler extends MessageHandler {
    ClickSkipHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    private void reportClick(UPSNotificationMessage uPSNotificationMessage) {
        TaskExecutor.execute(new NotifyReportTask(this, uPSNotificationMessage));
    }

    /**
     * Copies each map entry into the intent as a string extra and returns the same intent. A null
     * map leaves the intent untouched, entries with a null key are skipped, and null values are
     * still added. ForegroundLaunchTask uses it too.
     */
    static Intent putExtras(Intent intent, Map<String, String> params) {
        if (!(params == null || params.entrySet() == null)) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!(entry == null || entry.getKey() == null)) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        return intent;
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        boolean preferAppField = false;
        NotificationMessage clickMsg = (NotificationMessage) pushCommand;
        InsideNotificationItem item = clickMsg.getNotificationItem();
        String tag = StringDecoder._se_v1("").intern();
        // Without a notification item there is nothing to convert or report, so the click is only
        // logged.
        if (item == null) {
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
            return;
        }
        UPSNotificationMessage notifyMsg = MessageConverter.convert(item);
        String payload = clickMsg.getPayload();
        // The click is acted on only when the payload equals this app's package name. Otherwise
        // preferAppField stays false, and execution drops past the switch to the error log at the
        // end.
        if (this.context.getPackageName().equals(payload)) {
            // click msg to clearnotify
            NotifyAdapterUtil.cancelNotify(this.context);
            preferAppField = true;
        }
        if (preferAppField) {
            // Sends the message id, the package name and, when non-empty, the app info through
            // PushClient before any launch. An empty appInfo is left out rather than sent.
            ExtrasMessage clickMessage = new ExtrasMessage(1030L);
            HashMap<String, String> extras = new HashMap<>();
            extras.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            String msgId = String.valueOf(clickMsg.getMsgId());
            extras.put(StringDecoder._se_v1("").intern(), msgId);
            String pkg = this.context.getPackageName();
            extras.put(StringDecoder._se_v1("").intern(), pkg);
            String appInfo = AppInfoUtil.getAppInfo(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appInfo)) {
                extras.put(StringDecoder._se_v1("").intern(), appInfo);
            }
            clickMessage.setExtras(extras);
            PushClient.getInstance().sendCommand(clickMessage);

            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(notifyMsg.getSkipType());
            sb.append(StringDecoder._se_v1("").intern());
            Logger2.debug(tag, sb.toString());
            switch (notifyMsg.getSkipType()) {
                case 1: // start application
                    // The launch runs on its own thread, and reportClick is queued at once without
                    // waiting for it.
                    ForegroundLaunchTask task = new ForegroundLaunchTask(this, this.context, notifyMsg.getParams());
                    Thread launchThread = new Thread(task);
                    launchThread.start();
                    reportClick(notifyMsg);
                    return;
                case 2: // open uri
                    String uriStr = notifyMsg.getSkipContent();
                    String uriError = null;
                    // Only URIs starting with one of two accepted prefixes are opened. Anything
                    // else gets an error message but is still reported.
                    boolean isSupportedUri = uriStr.startsWith(StringDecoder._se_v1("").intern())
                            || uriStr.startsWith(StringDecoder._se_v1("").intern());
                    if (isSupportedUri) {
                        Uri uri = Uri.parse(uriStr);
                        Intent uriIntent = new Intent(StringDecoder._se_v1("").intern(), uri);
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets this.context
                        // start the activity even when it is not an Activity.
                        uriIntent.setFlags(268435456);
                        putExtras(uriIntent, notifyMsg.getParams());
                        // A failed start is turned into an error log instead of propagating, so
                        // the click is still reported.
                        try {
                            this.context.startActivity(uriIntent);
                        } catch (Exception e) {
                            StringBuilder sb2 = new StringBuilder(StringDecoder._se_v1("").intern());
                            sb2.append(uri);
                            uriError = sb2.toString();
                        }
                    } else {
                        uriError = StringDecoder._se_v1("").intern();
                    }
                    if (uriError != null) {
                        Logger2.error(tag, uriError);
                    }
                    reportClick(notifyMsg);
                    return;
                case 3:
                    reportClick(notifyMsg);
                    return;
                case 4: // parse intent uri
                    String intentStr = notifyMsg.getSkipContent();
                    try {
                        // A malformed intent URI throws and lands in the catch below, which logs
                        // the string and still reports the click.
                        Intent parseIntent = Intent.parseUri(intentStr, Intent.URI_INTENT_SCHEME);
                        String pkgName = parseIntent.getPackage();
                        boolean withoutPkgName = TextUtils.isEmpty(pkgName);
                        String separator = StringDecoder._se_v1("").intern();
                        // Accepts the intent only if its package is empty or this app's own, and
                        // then only if its component, if any, also belongs to this app. Either
                        // mismatch logs this package and the intent's package and returns without
                        // reporting.
                        if (withoutPkgName || this.context.getPackageName().equals(pkgName)) {
                            ComponentName componentName = parseIntent.getComponent();
                            String componentPkgName = componentName == null ? null : componentName.getPackageName();
                            if (TextUtils.isEmpty(componentPkgName) || this.context.getPackageName().equals(componentPkgName)) {
                                // Clearing the selector and forcing the package keeps resolution
                                // inside this app. 335544320 is FLAG_ACTIVITY_NEW_TASK combined
                                // with FLAG_ACTIVITY_CLEAR_TOP.
                                parseIntent.setSelector(null);
                                parseIntent.setPackage(this.context.getPackageName());
                                parseIntent.addFlags(335544320);
                                putExtras(parseIntent, notifyMsg.getParams());
                                // A resolved activity that is not exported is refused, and the
                                // click goes unreported. If nothing resolves, startActivity is
                                // tried anyway, and its failure lands in the catch.
                                ActivityInfo activityInfo = parseIntent.resolveActivityInfo(this.context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                                if (activityInfo != null && !activityInfo.exported) {
                                    StringBuilder sb3 = new StringBuilder(StringDecoder._se_v1("").intern());
                                    sb3.append(activityInfo.toString());
                                    Logger2.error(tag, sb3.toString());
                                    return;
                                }
                                this.context.startActivity(parseIntent);
                            } else {
                                StringBuilder sb4 = new StringBuilder(StringDecoder._se_v1("").intern());
                                sb4.append(this.context.getPackageName());
                                sb4.append(separator);
                                sb4.append(parseIntent.getPackage());
                                Logger2.error(tag, sb4.toString());
                                return;
                            }
                        } else {
                            StringBuilder sb5 = new StringBuilder(StringDecoder._se_v1("").intern());
                            sb5.append(this.context.getPackageName());
                            sb5.append(separator);
                            sb5.append(parseIntent.getPackage());
                            Logger2.error(tag, sb5.toString());
                            return;
                        }
                    } catch (Exception e2) {
                        Logger2.error(tag, StringDecoder._se_v1("").intern().concat(String.valueOf(intentStr)), e2);
                    }
                    reportClick(notifyMsg);
                    return;
                default:
                    // Unknown skip types are logged with their value and are not reported.
                    StringBuilder sb6 = new StringBuilder(StringDecoder._se_v1("").intern());
                    sb6.append(notifyMsg.getSkipType());
                    Logger2.error(tag, sb6.toString());
                    return;
            }
        }
        // Reached only when the payload did not match, since every switch branch returns. It logs
        // the converted message and the false flag.
        StringBuilder sb7 = new StringBuilder(StringDecoder._se_v1("").intern());
        sb7.append(notifyMsg);
        sb7.append(StringDecoder._se_v1("").intern());
        sb7.append(preferAppField);
        Logger2.error(tag, sb7.toString());
    }
}
