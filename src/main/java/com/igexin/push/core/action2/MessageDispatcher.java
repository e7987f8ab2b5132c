/*
 * Routes incoming protocol packets to per-command handlers, turns command bundles from the host
 * app into outbound reports and sends, and reacts to connection lifecycle events. Almost all state
 * is shared through GlobalState fields such as clientId, isConnected, reconnectDelay and the send
 * counters, which several static methods read and change. process looks up a handler in a table
 * that the private constructor fills, so the singleton from getInstance must exist before packets
 * arrive. Outbound payloads are built as JSON and sent through PushCore's connectionManager. Some
 * are also saved in MessageStore, and resendPendingMessages later re-sends saved entries that are
 * at least 20 seconds old.
 */
package com.igexin.push.core.action2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.base.crypto.CodecUtil;
import com.igexin.scheduler.ConnectionListener;
import com.igexin.scheduler.EventHub;
import com.igexin.base.core.log.Logger2;
import com.igexin.base.framework.log.file.ServiceRegistry;
import com.igexin.net.NetEngine;
import com.igexin.net.socket.client.ShutdownEvent;
import com.igexin.net.socket.client.TaskExecutor;
import com.igexin.push.cmd.task.LoginTask;
import com.igexin.push.cmd.task.LogoutTask;
import com.igexin.push.cmd.message.AckBean;
import com.igexin.push.cmd.message.AuthPacket;
import com.igexin.push.cmd.message.ClientBean;
import com.igexin.push.cmd.message.ConfigBean;
import com.igexin.push.cmd.message.HeartbeatBean;
import com.igexin.push.cmd.message.NotifyBean;
import com.igexin.push.cmd.message.OutboundBean;
import com.igexin.push.cmd.message.Packet;
import com.igexin.push.cmd.message.ReportBean;
import com.igexin.push.cmd.convert.StateHolder;
import com.igexin.push.xfr.ComponentHandle;
import com.igexin.push.xfr.ComponentRegistry;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ConfigSyncTask;
import com.igexin.push.config.PushConfig;
import com.igexin.push.control.ActionCallback;
import com.igexin.push.control.ConnectionManager;
import com.igexin.push.core.ComponentResolver;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.MessageSender;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.RouteManager;
import com.igexin.push.core.Scheduler;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.action.command.ReportCommand;
import com.igexin.push.core.action.handler.BiUploadAction;
import com.igexin.push.core.action.StartupTask;
import com.igexin.push.core.action.handler.FeedbackAction;
import com.igexin.push.core.action.HeartbeatAction;
import com.igexin.push.core.action.ConnectStatusAction;
import com.igexin.push.core.action.handler.SyncAction;
import com.igexin.push.core.bean.ClientInfo;
import com.igexin.push.core.bean.PushMessage;
import com.igexin.push.core.prefs.PreferenceStore;
import com.igexin.push.core.storage.MessageStore;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.base.core.scheduler.api.TaskCallback;
import com.igexin.push.task.TaskTrigger;
import com.igexin.push.task.KeepAliveTask;
import com.igexin.push.task.SessionTask;
import com.igexin.push.util.DeviceInfo;
import com.igexin.push.util.FileStore;
import com.igexin.push.util.NetworkCheck;
import com.igexin.push.util.NotifyUtil;
import com.igexin.push.util.PackageUtil;
import com.igexin.push.util.PushEnvChecker;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as an Action, whose process receives parsed packets, and as an ActionCallback, whose
 * onEvent receives queued packets and login or logout tasks.
 */
public class MessageDispatcher extends Action implements ActionCallback {

    // 各收到消息Action
    private static SparseArray<Action> handlers;
    /**
     * volatile so the double-checked locking in getInstance never exposes a half-built instance to
     * another thread.
     */
    private volatile static MessageDispatcher instance;

    private static final String EMPTY_STRING = "";

    private MessageDispatcher() {
        // The handler table is static but filled only here, so it stays null until getInstance
        // first builds the singleton. Keys are packet command codes. A command with no entry still
        // goes through the common steps in process.
        handlers = new SparseArray<Action>();

        handlers.put(0, new HeartbeatAction());
        handlers.put(5, new StartupTask());
        handlers.put(37, new SyncAction());
        handlers.put(9, new BiUploadAction());
        handlers.put(20, new FeedbackAction());
        handlers.put(26, new ReportCommand());
        handlers.put(97, new ConnectStatusAction());
    }

    /**
     * Delegates to the ComponentResolver held in its holder and returns the resolved service
     * class.
     */
    public static Class getServiceClass(Context context) {
        return ComponentResolver.holder.get().resolveService(context);
    }

    public static String concatKeys(String key, String className) {
        // Joins the key, a fixed separator from StringDecoder and the class name, in that order.
        return key + StringDecoder._se_v1("").intern() + className;
    }

    private static void forwardRequest(String key, String content, String channelId, String url) {
        // Passes all four arguments straight to SessionManager.dispatch.
        SessionManager.getInstance().dispatch(key, content, channelId, url);
    }

    /**
     * Turns push off through PushCore.setEnabled(false) and records the launch extra. In the
     * service process it then keeps a file naming a non-default service class in step with the
     * class that is actually resolved.
     */
    public static void onIntentReceived(Intent intent) {
        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);

        if (intent == null) return;
        PushCore.instance.get();
        PushCore.setEnabled(false);
        String sourceKey = StringDecoder._se_v1("").intern();
        // hasExtra guards the read, so an intent without the extra leaves an empty string rather
        // than the previous value.
        GlobalState.launchExtra = intent.hasExtra(sourceKey)
                ? intent.getStringExtra(sourceKey)
                : "";

        // pushActive is cleared first and set again only when a connection is already up, after
        // SessionManager has been told the service started.
        GlobalState.pushActive = false;

        if (GlobalState.isConnected) {
            SessionManager.getInstance().onServiceStarted();
            GlobalState.pushActive = true;
        }

        if (PackageUtil.isServiceProcess(GlobalState.context) && GlobalState.serviceNameFile != null) {
            String serviceName = ComponentResolver.holder.get().resolveService(GlobalState.context).getName();
            // A non-default service name is written as BytesCodec-encoded bytes, overwriting the
            // file (append false). The early return keeps the file from being deleted below.
            if (!CoreConstants.DEFAULT_SERVICE_CLASS.equals(serviceName)) {
                byte[] data = com.igexin.base.codec.BytesCodec.encode(serviceName.getBytes());
                if (data != null) {
                    FileStore.writeBytes(data, GlobalState.serviceNameFile, false);
                }
                return;
            }
            // When the default service class is in use, any stale name file is deleted. The log
            // line is written only if the delete succeeds.
            File file = new File(GlobalState.serviceNameFile);
            if (file.delete()) {
                Logger2.log(StringDecoder._se_v1("").intern()
                        + GlobalState.serviceNameFile + StringDecoder._se_v1("").intern());
            }
        }
    }

    public static boolean verifyPair(String pkgName, String channel, String appPair) {
        // Delegates the check to RouteManager.verify with the same three strings.
        return RouteManager.getInstance().verify(pkgName, channel, appPair);
    }

    private static boolean verifyTask(JSONObject object, PushTaskBean bean) {
        return RouteManager.getInstance().verify(object, bean);
    }

    /**
     * Handles a command bundle from the host app. It flushes MessageSender, reads the command name
     * under actionKey, maps the name to an index from 0 to 10 and runs that case. An empty or
     * absent command returns after the flush.
     */
    public static void dispatchCommand(Bundle extras) {
        MessageSender.flush();
        String actionKey = StringDecoder._se_v1("").intern();
        String command = extras.getString(actionKey);
        Logger2.log(StringDecoder._se_v1("").intern().concat(String.valueOf(command)));
        if (TextUtils.isEmpty(command)) return;

        // the command names are encoded strings, so they are matched by hash code first and then by equals
        int index = -1;
        // A string whose hash matches a case but whose text does not leaves the index at -1, and
        // the default branch then does nothing.
        switch (command.hashCode()) {
            case -957964269:
                if (command.equals(StringDecoder._se_v1("").intern())) index = 0;
                break;
            case -908867308:
                if (command.equals(StringDecoder._se_v1("").intern())) index = 1;
                break;
            case -905799720:
                if (command.equals(StringDecoder._se_v1("").intern())) index = 2;
                break;
            case -889524838:
                if (command.equals(StringDecoder._se_v1("").intern())) index = 3;
                break;
            case -850755092:
                if (command.equals(StringDecoder._se_v1("").intern())) index = 4;
                break;
            case -344351336:
                if (command.equals(StringDecoder._se_v1("").intern())) index = 5;
                break;
            case 495464132:
                if (command.equals(StringDecoder._se_v1("").intern())) index = 6;
                break;
            case 539767084:
                if (command.equals(StringDecoder._se_v1("").intern())) index = 7;
                break;
            case 691453791:
                if (command.equals(StringDecoder._se_v1("").intern())) index = 8;
                break;
            case 999002527:
                if (command.equals(StringDecoder._se_v1("").intern())) index = 9;
                break;
            case 1841202202:
                if (command.equals(StringDecoder._se_v1("").intern())) index = 10;
                break;
            default:
                break;
        }

        // The keys are fetched once before the switch so that every case shares them. actionKey,
        // read earlier, is reused as the JSON field name for the action in cases 2 and 8.
        String clientIdKey = StringDecoder._se_v1("").intern();
        String timeKey = StringDecoder._se_v1("").intern();
        String limitErrorCode = StringDecoder._se_v1("").intern();
        String limitLogSuffix = StringDecoder._se_v1("").intern();
        String errorPrefix = StringDecoder._se_v1("").intern();
        String datePattern = StringDecoder._se_v1("").intern();
        String offlineErrorCode = StringDecoder._se_v1("").intern();
        String flagKey = StringDecoder._se_v1("").intern();
        String contentKey = StringDecoder._se_v1("").intern();
        String offlineLogSuffix = StringDecoder._se_v1("").intern();
        String taskIdKey = StringDecoder._se_v1("").intern();
        String serialKey = StringDecoder._se_v1("").intern();

        switch (index) {
            // Plain send path, rate-limited and capped per day. Without a client id the attempt is
            // recorded and reported as failed with the offline error code.
            case 0: {
                String content = extras.getString(contentKey);
                String serial = extras.getString(serialKey);
                Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                boolean offline = TextUtils.isEmpty(GlobalState.clientId);
                String logPrefix = StringDecoder._se_v1("").intern();
                if (offline) {
                    ServiceRegistry.getInstance().record(logPrefix + content + offlineLogSuffix);
                    SessionManager.getInstance().notifySendFailed(serial, offlineErrorCode);
                    return;
                }
                long now = System.currentTimeMillis();
                // Sends are at least one second apart. With the last send at 10 000 ms, a call at
                // 10 800 ms gives 800, which is not above 1000, so it is only logged and dropped
                // with no failure callback. lastSendTime moves only when a send goes ahead.
                if (now - GlobalState.lastSendTime > 1000L) {
                    String currentDate = new SimpleDateFormat(datePattern, Locale.getDefault())
                            .format(new Date(now));
                    // When the formatted date differs from GlobalState.lastSendDate, the new date
                    // is stored and the daily counter is reset through setMaxRetry(0) before the
                    // limit check.
                    if (!currentDate.equals(GlobalState.lastSendDate)) {
                        SettingsStore.getInstance().setLastDate(currentDate);
                        SettingsStore.getInstance().setMaxRetry(0);
                    }
                    Logger2.log(StringDecoder._se_v1("").intern()
                            + GlobalState.dailySendCount);
                    // The check reads GlobalState.dailySendCount, while the new value is written
                    // through SettingsStore.setMaxRetry. At a count of 99 the send goes ahead and
                    // 100 is written. At a count of 100 the send is refused with limitErrorCode.
                    if (GlobalState.dailySendCount < 100) {
                        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                        GlobalState.lastSendTime = now;
                        SettingsStore.getInstance().setMaxRetry(GlobalState.dailySendCount + 1);
                        MessageSender.send(content, serial, false, true);
                        return;
                    }
                    Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                    ServiceRegistry.getInstance().record(logPrefix + content + limitLogSuffix);
                    SessionManager.getInstance().notifySendFailed(serial, limitErrorCode);
                    return;
                }
                Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                break;
            }
            case 1: {
                // Forwards the int extra to NotifyUtil.apply with true as the second argument.
                NotifyUtil.apply(extras.getInt(StringDecoder._se_v1("").intern()), true);
                break;
            }
            case 2: {
                // Report path, skipped unless enableEncodedReport is set. Without a client id it
                // records the attempt and reports failure through notifyReportFailed.
                if (PushConfig.enableEncodedReport) {
                    String reportKey = StringDecoder._se_v1("").intern();
                    String reportData = extras.getString(reportKey);
                    String serial = extras.getString(serialKey);
                    if (TextUtils.isEmpty(GlobalState.clientId)) {
                        ServiceRegistry.getInstance().record(StringDecoder._se_v1("").intern()
                                + reportData + offlineLogSuffix);
                        SessionManager.getInstance().notifyReportFailed(serial, StringDecoder._se_v1("").intern());
                        return;
                    }
                    try {
                        long time = System.currentTimeMillis();
                        JSONObject object = new JSONObject();
                        // Failures in put are swallowed, so a partial object is still stored and
                        // sent. For example, a null report string makes URLEncoder.encode throw,
                        // which leaves out the report field and the serial after it.
                        try {
                            object.put(actionKey, StringDecoder._se_v1("").intern());
                            object.put(timeKey, String.valueOf(time));
                            object.put(clientIdKey, GlobalState.clientId);
                            object.put(StringDecoder._se_v1("").intern(), GlobalState.appId);
                            object.put(reportKey, URLEncoder.encode(reportData, StringDecoder._se_v1("").intern()));
                            object.put(serialKey, serial);
                        } catch (Exception e) {
                            // ignore
                        }
                        String payload = object.toString();
                        // The stored send time is the creation time only while connected.
                        // Otherwise it is 0.
                        long sendTime = GlobalState.isConnected ? time : 0L;
                        MessageStore.getInstance().add(new PushMessage(time, payload, (byte) 2, sendTime));
                        OutboundBean ob = new ReportBean();
                        // Message type 128 is used by every outbound bean built in this class.
                        ob.messageType = 128;
                        ob.destination = StringDecoder._se_v1("").intern();
                        ob.content = payload;
                        PushCore.instance.get().connectionManager.send(
                                StringDecoder._se_v1("").intern() + GlobalState.clientId, ob, false);
                        Logger2.log(StringDecoder._se_v1("").intern());
                    } catch (Exception e) {
                        // ignore
                    }
                    return;
                }
                break;
            }
            // Same throttle and daily cap as case 0, but the send passes true and the silence flag
            // to MessageSender.send, and failures go through notifyReliableSendFailed.
            case 3: {
                String content = extras.getString(contentKey);
                String serial = extras.getString(serialKey);
                boolean silenceMode = extras.getBoolean(StringDecoder._se_v1("").intern());
                Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                boolean offline = TextUtils.isEmpty(GlobalState.clientId);
                String logPrefix = StringDecoder._se_v1("").intern();
                if (offline) {
                    ServiceRegistry.getInstance().record(logPrefix + content + offlineLogSuffix);
                    SessionManager.getInstance().notifyReliableSendFailed(serial, offlineErrorCode);
                    return;
                }
                if (!silenceMode || !TextUtils.isEmpty(GlobalState.clientId)) {
                    long now = System.currentTimeMillis();
                    if (now - GlobalState.lastSendTime > 1000L) {
                        String currentDate = new SimpleDateFormat(datePattern, Locale.getDefault())
                                .format(new Date(now));
                        if (!currentDate.equals(GlobalState.lastSendDate)) {
                            SettingsStore.getInstance().setLastDate(currentDate);
                            SettingsStore.getInstance().setMaxRetry(0);
                        }
                        if (GlobalState.dailySendCount < 100) {
                            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                            GlobalState.lastSendTime = now;
                            SettingsStore.getInstance().setMaxRetry(GlobalState.dailySendCount + 1);
                            MessageSender.send(content, serial, true, silenceMode);
                            return;
                        }
                        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                        ServiceRegistry.getInstance().record(logPrefix + content + limitLogSuffix);
                        SessionManager.getInstance().notifyReliableSendFailed(serial, limitErrorCode);
                        return;
                    }
                    // A call within one second of the last send is only logged. It returns without
                    // a failure callback, as in case 0.
                    Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                }
                return;
            }
            case 4: {
                // Stores false under flagKey, clears pushEnabled and pushActive, and stops the
                // connection, but only when a context exists. AssistPushManager.turnOffPush runs
                // in both cases.
                PushCore core = PushCore.instance.get();
                if (GlobalState.context != null) {
                    PreferenceStore.getInstance().put(flagKey, Boolean.FALSE);
                    GlobalState.pushEnabled = false;
                    GlobalState.pushActive = false;
                    core.connectionManager.stopConnection();
                }
                AssistPushManager.getInstance().turnOffPush(GlobalState.context);
                return;
            }
            case 5: {
                // The payload is read as a URI. It needs both a host and a query parameter named
                // by flagKey, the same key case 4 stores in preferences, before any feedback is
                // sent.
                String payload = extras.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(payload)) {
                    try {
                        Uri uri = Uri.parse(payload);
                        String host = uri.getHost();
                        String messageId = uri.getQueryParameter(flagKey);
                        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(messageId)) {
                            // Feedback is sent only when enableNotify is set and PushEnvChecker
                            // accepts the host. Either check failing just logs and returns.
                            if (!PushConfig.enableNotify) {
                                Logger2.log(StringDecoder._se_v1("").intern());
                                return;
                            }
                            if (!PushEnvChecker.isTrustedHost(host)) {
                                Logger2.log(StringDecoder._se_v1("").intern());
                                return;
                            }
                            Logger2.log(StringDecoder._se_v1("").intern());
                            // The task id is fixed and the message id comes from the URI. Feedback
                            // goes through FeedbackImpl with a fixed action string.
                            PushTaskBean pushTaskBean = new PushTaskBean();
                            pushTaskBean.setTaskId(StringDecoder._se_v1("").intern());
                            pushTaskBean.setMessageId(messageId);
                            pushTaskBean.setAppid(GlobalState.appId);
                            FeedbackImpl.getInstance().feedbackMessageAction(
                                    pushTaskBean, StringDecoder._se_v1("").intern());
                            return;
                        }
                        Logger2.log(StringDecoder._se_v1("").intern()
                                + payload + StringDecoder._se_v1("").intern());
                        return;
                    } catch (Exception e) {
                        // A parse or feedback error is logged with errorPrefix and swallowed.
                        Logger2.log(errorPrefix + e.toString());
                        return;
                    }
                }
                return;
            }
            case 6: {
                // Start and end default to 0 when missing. The same window is handed to
                // MessageSender and to AssistPushManager.
                if (PushConfig.enableSilentTime) {
                    int startTime = extras.getInt(StringDecoder._se_v1("").intern(), 0);
                    int endTime = extras.getInt(StringDecoder._se_v1("").intern(), 0);
                    GlobalState.context.getPackageName();
                    MessageSender.setSilentWindow(startTime, endTime);
                    AssistPushManager.getInstance().setSilentTime(GlobalState.context, startTime, endTime);
                    return;
                }
                break;
            }
            case 7: {
                // Stores the new mode in PushConfig, then submits a ConfigSyncTask built on the
                // ConfigManager singleton to NetEngine.
                if (PushConfig.enableSilentMode) {
                    int newMode = extras.getInt(StringDecoder._se_v1("").intern(), 0);
                    GlobalState.context.getPackageName();
                    PushConfig.silentMode = newMode;
                    ConfigManager configLoader = ConfigManager.getInstance();
                    NetEngine.getInstance().submit(new ConfigSyncTask(configLoader), false, true);
                    return;
                }
                break;
            }
            case 8: {
                // Binary data report. It needs enableDataReport, and it only checks clientId for
                // null, while other cases reject an empty id as well.
                Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                if (PushConfig.enableDataReport) {
                    String reportData = extras.getString(taskIdKey);
                    String headerKey = StringDecoder._se_v1("").intern();
                    byte[] bytes = extras.getByteArray(headerKey);
                    Logger2.log(StringDecoder._se_v1("").intern()
                            + reportData + StringDecoder._se_v1("").intern());
                    if (GlobalState.clientId != null) {
                        JSONObject object = new JSONObject();
                        long time = System.currentTimeMillis();
                        try {
                            object.put(actionKey, StringDecoder._se_v1("").intern());
                            object.put(timeKey, String.valueOf(time));
                            object.put(clientIdKey, GlobalState.clientId);
                            object.put(StringDecoder._se_v1("").intern(), GlobalState.appId);
                            object.put(taskIdKey, reportData);
                            // The raw bytes travel twice: as Base64 in the stored JSON, which
                            // resendPendingMessages decodes back into extraData, and as extraData
                            // here. Null bytes make encodeToString throw, and the catch below logs
                            // that.
                            object.put(headerKey, Base64.encodeToString(bytes, Base64.DEFAULT));
                            String serverConfig = object.toString();

                            MessageStore.getInstance().add(
                                    new PushMessage(time, serverConfig, (byte) 6, time));

                            OutboundBean ob = new OutboundBean();
                            ob.messageType = 128;
                            // The long millisecond time is cut to its low 32 bits. For example,
                            // (int) 4294967297L gives 1.
                            ob.messageId = (int) time;
                            ob.destination = GlobalState.clientId;
                            ob.content = serverConfig;
                            ob.extraData = bytes;
                            ob.clientId = GlobalState.clientId;
                            PushCore.instance.get().connectionManager.send(
                                    StringDecoder._se_v1("").intern() + GlobalState.clientId, ob, false);
                            // The full JSON is logged only for task ids that start with a fixed
                            // prefix.
                            if (reportData != null && reportData.startsWith(StringDecoder._se_v1("").intern())) {
                                Logger2.log(StringDecoder._se_v1("").intern()
                                        .concat(String.valueOf(serverConfig)));
                            }
                            return;
                        } catch (Throwable t) {
                            Logger2.log(errorPrefix + t.toString());
                            return;
                        }
                    }
                    return;
                }
                break;
            }
            case 9: {
                // Stores the new interval in PushConfig and syncs the config. While connected, it
                // sends an immediate heartbeat unless one was sent for an interval change in the
                // last 5000 ms.
                if (PushConfig.enableHeartbeatSetting) {
                    int interval = extras.getInt(StringDecoder._se_v1("").intern(), 0);
                    GlobalState.context.getPackageName();
                    PushConfig.heartbeatInterval = interval;
                    ConfigManager configLoader = ConfigManager.getInstance();
                    NetEngine.getInstance().submit(new ConfigSyncTask(configLoader), false, true);
                    if (GlobalState.isConnected) {
                        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                        // With changes at 0 and 3000 ms, only the first sends a heartbeat.
                        // lastIntervalChangeTime advances only when a heartbeat goes out.
                        if (System.currentTimeMillis() - GlobalState.lastIntervalChangeTime > 5000L) {
                            GlobalState.lastIntervalChangeTime = System.currentTimeMillis();
                            // Makes sure the singleton, and so the handler table, exists before
                            // the static heartbeat send.
                            getInstance();
                            sendHeartbeat();
                        }
                    }
                    return;
                }
                break;
            }
            case 10: {
                // Click feedback passes while clickFeedbackCount is at most 200. After the call
                // that raises it from 200 to 201, every further click is dropped.
                if (PushConfig.enableClickReport && GlobalState.clickFeedbackCount <= 200) {
                    String clickTime = extras.getString(taskIdKey);
                    String click = extras.getString(StringDecoder._se_v1("").intern());
                    String channelType = extras.getString(StringDecoder._se_v1("").intern());
                    String separator = StringDecoder._se_v1("").intern();
                    // The dedupe key joins task id, message id and channel type with a fixed
                    // separator. A key already in clickFeedbackCache is skipped and does not count
                    // toward the cap.
                    String clickKey = clickTime + separator + click + separator + channelType;
                    if (GlobalState.clickFeedbackCache.get(clickKey) == null) {
                        long currentTime = System.currentTimeMillis();
                        PushTaskBean pushBean = new PushTaskBean();
                        pushBean.setTaskId(clickTime);
                        pushBean.setMessageId(click);
                        pushBean.setAppid(GlobalState.appId);
                        FeedbackImpl.getInstance().feedbackMessageAction(pushBean, channelType);

                        GlobalState.clickFeedbackCount++;

                        GlobalState.clickFeedbackCache.put(clickKey, currentTime);
                    }
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends a small JSON status report naming the feature as a ReportBean. It is not saved in
     * MessageStore, so resendPendingMessages never retries it.
     */
    public static void sendStatusReport(String featureName) {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            object.put(StringDecoder._se_v1("").intern(), featureName);
        } catch (JSONException e) {
            // ignore
        }

        String content = object.toString();
        OutboundBean packet = new ReportBean();
        packet.messageType = 128;
        // The current time, cut to int, serves as the message id.
        packet.messageId = (int) System.currentTimeMillis();
        packet.destination = StringDecoder._se_v1("").intern();
        packet.content = content;
        packet.clientId = GlobalState.clientId;
        PushCore.instance.get().connectionManager.send(
                StringDecoder._se_v1("").intern() + GlobalState.clientId, packet, false);
    }

    /**
     * Enables push only when the boolean extra is present and true. Unlike onIntentReceived, it
     * leaves pushActive untouched.
     */
    public static void handleBooleanIntent(Intent intent) {
        if (intent == null) return;

        String keyEnabled = StringDecoder._se_v1("").intern();
        if (intent.hasExtra(keyEnabled)) {
            boolean booleanValue = intent.getBooleanExtra(keyEnabled, false);
            String valueStr = String.valueOf(booleanValue);
            Logger2.log(StringDecoder._se_v1("").intern().concat(valueStr));
            if (!booleanValue) return;
            PushCore.instance.get();
            PushCore.setEnabled(true);
            String sourceKey = StringDecoder._se_v1("").intern();
            GlobalState.launchExtra =
                    intent.hasExtra(sourceKey)
                            ? intent.getStringExtra(sourceKey)
                            : "";
            if (GlobalState.isConnected) {
                SessionManager.getInstance().onServiceStarted();
            }
        }
    }

    /**
     * Schedules KeepAliveTask unless a reconnect delay between 1 and 10000 ms is already pending.
     * A delay of 5000 skips. A delay of 0, which process sets after an ack, or of 20000 schedules.
     */
    public static void scheduleDelay(String message) {
        Logger2.log(StringDecoder._se_v1("").intern().concat(String.valueOf(message)));

        if (GlobalState.reconnectDelay <= 10000L && GlobalState.reconnectDelay != 0L) {
            Logger2.log(StringDecoder._se_v1("").intern()
                    + GlobalState.reconnectDelay);
            return;
        }
        // Math.random() is in [0, 1), so the delay is truncated to 1000 through 1099 ms.
        int delay = (int) (Math.random() * 100.0 + 1000.0);
        Logger2.log(StringDecoder._se_v1("").intern() + GlobalState.reconnectDelay
                + StringDecoder._se_v1("").intern() + delay);
        KeepAliveTask.getInstance().schedule((long) delay);
    }

    /**
     * Matches the intent action against fixed action strings in order, and the first match wins.
     * Any throwable is logged rather than propagated.
     */
    private static void handleAction(Intent intent) {
        if (intent == null || intent.getAction() == null) return;

        try {
            String action = intent.getAction();
            if (StringDecoder._se_v1("").intern().equals(action)) {
                wakeUp();
                return;
            }

            if (StringDecoder._se_v1("").intern().equals(action)) {
                RouteManager.getInstance().handleIntent(intent);
                return;
            }

            if (StringDecoder._se_v1("").intern().equals(action)) {
                // This action starts TaskTrigger only when connectMode is non-zero. Otherwise it
                // falls through and does nothing.
                if (PushConfig.connectMode != 0) {
                    TaskTrigger.getInstance().start();
                    return;
                }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                // Sets screenState to 1 and refreshes routing if RouteManager is available. On API
                // 26 and above it also goes through scheduleDelay.
                GlobalState.screenState = 1;
                RouteManager.getInstance();
                if (RouteManager.isAvailable()) {
                    RouteManager.getInstance().refresh();
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    scheduleDelay(StringDecoder._se_v1("").intern());
                    return;
                }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                GlobalState.screenState = 0;
            }
        } catch (Throwable t) {
            Logger2.log(StringDecoder._se_v1("").intern() + t.toString());
        }
    }

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check inside the lock stops two threads from both building it.
     */
    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Asks ConnectionManager to check the connection, then refreshes RouteManager when it reports
     * itself available.
     */
    public static void wakeUp() {
        PushCore.instance.get();
        ConnectionManager.checkConnection();

        RouteManager.getInstance();
        if (RouteManager.isAvailable()) {
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            RouteManager.getInstance().refresh();
        }
    }

    /**
     * Returns whatever connectionManager.send returns. This is the only send here that passes true
     * as the third argument.
     */
    public static int sendHeartbeat() {
        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
        PushCore core = PushCore.instance.get();
        ConnectionManager connectionManager = core.connectionManager;
        String clientId = StringDecoder._se_v1("").intern() + GlobalState.clientId;
        return connectionManager.send(clientId, new HeartbeatBean(), true);
    }

    /**
     * Re-sends at most one stored message per call. It skips entries whose count has reached
     * MAX_RETRY - 1, and takes the first other entry created at least 20000 ms ago.
     */
    public static void resendPendingMessages() {
        String extraDataKey = StringDecoder._se_v1("").intern();
        try {
            for (PushMessage message : MessageStore.getInstance().entries) {
                // If MAX_RETRY were 3, entries with a count of 2 or more would be skipped and only
                // logged.
                if (message.count >= PushConfig.MAX_RETRY - 1) {
                    Logger2.log(StringDecoder._se_v1("").intern()
                            + message.count + StringDecoder._se_v1("").intern() + message.id);
                    continue;
                }

                if (message.time + 20000L <= System.currentTimeMillis()) {
                    long timestamp = System.currentTimeMillis();
                    JSONObject obj = new JSONObject(message.content);

                    OutboundBean outbound = new OutboundBean();
                    outbound.messageType = 128;
                    outbound.messageId = (int) timestamp;
                    outbound.destination = StringDecoder._se_v1("").intern();

                    // Restores the raw bytes that case 8 stored as Base64 under this key.
                    if (obj.has(extraDataKey)) {
                        outbound.extraData = Base64.decode(obj.optString(extraDataKey).getBytes(), Base64.DEFAULT);
                        obj.remove(extraDataKey);
                    }
                    outbound.content = message.content;
                    outbound.clientId = GlobalState.clientId;

                    Logger2.log(StringDecoder._se_v1("").intern() + message.content);

                    MessageStore messageStore = MessageStore.getInstance();
                    long messageId = message.id;
                    long newEntryTime = System.currentTimeMillis();
                    // The record's time is set to now, so the 20-second wait starts over before
                    // this entry can be picked again.
                    messageStore.updateRecord(messageId, newEntryTime);

                    PushCore.instance.get().connectionManager.send(
                            StringDecoder._se_v1("").intern() + GlobalState.clientId, outbound, false);
                    return;
                }
            }
        } catch (Throwable t) {
            Logger2.log(StringDecoder._se_v1("").intern() + t.toString());
        }
    }

    /**
     * Sends a JSON ping holding a fixed type and the current time. It is not stored, so it is
     * never resent.
     */
    public static void sendIdleReport() {
        long currentTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            json.put(StringDecoder._se_v1("").intern(), String.valueOf(currentTime));
        } catch (JSONException e) {
            // ignore
        }
        String payload = json.toString();
        OutboundBean bean = new OutboundBean();
        bean.messageType = 128;
        bean.messageId = (int) currentTime;
        bean.destination = StringDecoder._se_v1("").intern();
        bean.content = payload;
        bean.clientId = GlobalState.clientId;
        PushCore.instance.get().connectionManager.send(
                StringDecoder._se_v1("").intern() + GlobalState.clientId, bean, false);

        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    /**
     * Deletes log files in a fixed directory whose embedded date is more than six days from today.
     * Files that do not match the name shape, or whose date fails to parse, are left alone.
     */
    public static void cleanExpiredLogs() {
        String logDir = StringDecoder._se_v1("").intern();
        File file = new File(logDir);
        if (!file.exists()) return;

        String[] files = file.list();
        if (files == null) return;

        Locale locale = Locale.getDefault();
        String pattern = StringDecoder._se_v1("").intern();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        String today = sdf.format(new Date());

        String logPrefix = GlobalState.logFilePrefix;
        // A null prefix falls back to a fixed default.
        if (logPrefix == null) {
            logPrefix = StringDecoder._se_v1("").intern();
        }

        int fileCount = files.length;
        for (int i = 0; i < fileCount; i++) {
            int fileNameLength = files[i].length();
            // The name must be the prefix plus exactly 15 more characters: one separator, a
            // 10-character date and a 4-character ending. The last check confirms that the text
            // before those 15 characters is the prefix itself.
            if (files[i].startsWith(logPrefix) && files[i].endsWith(StringDecoder._se_v1("").intern())
                    && fileNameLength > logPrefix.length() + 14
                    && logPrefix.equals(files[i].substring(0, fileNameLength - 15))) {
                // For a 3-character prefix and an 18-character name, the date is characters 4
                // through 13.
                String fileDate = files[i].substring(logPrefix.length() + 1, fileNameLength - 4);
                try {
                    Date date = sdf.parse(fileDate);
                    // Whole days by integer division. A date 7 days from today is deleted, and one
                    // 6 days away is kept. Paths are built by plain concatenation of the directory
                    // string and the file name.
                    if (Math.abs((sdf.parse(today).getTime() - date.getTime()) / 86400000L) > 6L) {
                        File file1 = new File(logDir + files[i]);
                        if (file1.exists()) {
                            file1.delete();
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    public static void checkEnvironment() {
        // Delegates to PushEnvChecker.cleanUp.
        PushEnvChecker.cleanUp();
    }

    public static void checkDebugExpiry() {
        // When the debug flag is on, nothing happens. Otherwise debug mode is switched off once
        // debugExpireTime has passed.
        if (Logger2.isDebug) return;

        if (GlobalState.debugExpireTime < System.currentTimeMillis()) {
            SettingsStore.getInstance().setDebugMode(false);
        }
    }

    /**
     * Each start is guarded by a GlobalState flag. Because the flags hold submit's boolean result,
     * a task whose submission failed is tried again on the next call.
     */
    public static void startTasks() {
        if (!GlobalState.sessionTaskStarted) {
            GlobalState.sessionTaskStarted = NetEngine.getInstance().submit(SessionTask.getInstance(), false, true);
        }

        if (!GlobalState.keepAliveTaskStarted) {
            GlobalState.keepAliveTaskStarted = NetEngine.getInstance().submit(KeepAliveTask.getInstance(), true, true);
        }

        if (!GlobalState.coreStarted) {
            // coreStarted is only read here. PushCore.start runs on every call while it stays
            // false.
            PushCore.instance.get().start();
        }
    }

    private static boolean shouldSkip() {
        return false;
    }

    @Override
    public final void init() {
    }

    /**
     * Returns false only for null. Every other packet returns true, whether or not a handler is
     * registered for its command.
     */
    @Override
    public final boolean process(Packet packet) {
        if (packet == null) {
            return false;
        }

        // The handler is looked up by command code before the type checks, and it runs after the
        // shared steps below.
        Action handler = handlers.get(packet.command);

        // For these six packet types, TaskExecutor runs the tasks waiting on the packet's class
        // name.
        if (packet instanceof ClientBean || packet instanceof AckBean || packet instanceof NotifyBean
                || packet instanceof AuthPacket || packet instanceof HeartbeatBean || packet instanceof ConfigBean) {
            Logger2.log(StringDecoder._se_v1("").intern()
                    + packet.getClass().getName() + StringDecoder._se_v1("").intern());
            TaskExecutor.getInstance().processTasks(packet.getClass().getName());
        }
        // Acks, notifies and auth packets clear reconnectDelay, so a later scheduleDelay will
        // schedule again, and reset the component handle.
        if (packet instanceof AckBean || packet instanceof NotifyBean || packet instanceof AuthPacket) {
            GlobalState.reconnectDelay = 0L;
            ComponentRegistry.getInstance().getHandle().reset();
        }
        if (handler != null) {
            handler.process(packet);
        }

        // Every non-null packet refreshes SessionTask, even one with no handler.
        SessionTask.getInstance().refresh();
        return true;
    }

    /**
     * Always returns false. Packets are queued only while a connection manager exists. Login and
     * logout tasks change connection state.
     */
    @Override
    public final boolean onEvent(final Object obj) {
        ConnectionManager cm = PushCore.instance.get().connectionManager;
        if (obj instanceof Packet && cm != null) {
            ConnectionManager.submitItem((Packet) obj);
        } else if (obj instanceof LoginTask) {
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            // The handle is stopped, fetched again, and scheduled after a CLOSED event is posted.
            // The log line only differs by whether a connection is up.
            ComponentRegistry.getInstance().getHandle().stop();

            ComponentHandle handle = ComponentRegistry.getInstance().getHandle();
            Scheduler.getInstance().post(Scheduler.EventType.CLOSED);
            handle.schedule();
            if (GlobalState.isConnected) {
                Logger2.log(ConnectionManager.logTag + StringDecoder._se_v1("").intern());
            } else {
                Logger2.log(ConnectionManager.logTag + StringDecoder._se_v1("").intern());
            }
            EventHub<ConnectionListener> listeners = NetEngine.getInstance().eventHub;
            // Cancels pending ShutdownEvent listeners when the hub exists, then marks the manager
            // inactive.
            if (listeners != null) {
                listeners.cancel(ShutdownEvent.class);
            }
            if (cm != null) {
                cm.setActive(false);
            }

        } else if (obj instanceof LogoutTask) {
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            // Clears isConnected and tells SessionManager only on a real transition, so repeated
            // logouts do not notify twice.
            if (GlobalState.isConnected) {
                GlobalState.isConnected = false;
                Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                SessionManager.getInstance().onDisconnected();
            }
            // The state holder is reset to -1 whatever the previous connection state was.
            StateHolder.currentState = -1;
            // Reconnection is requested only if the service has not stopped, the network is up and
            // autoReconnect is on. Every other case just logs or records.
            if (GlobalState.serviceStopped) {
                Logger2.log(ConnectionManager.logTag + StringDecoder._se_v1("").intern());
                ServiceRegistry.getInstance().record(StringDecoder._se_v1("").intern());
            } else if (NetworkCheck.isNetworkAvailable()) {
                if (GlobalState.autoReconnect) {
                    ConnectionManager.onNetworkChanged(true);
                } else {
                    Logger2.log(ConnectionManager.logTag + StringDecoder._se_v1("").intern());
                }
            } else {
                Logger2.log(ConnectionManager.logTag + StringDecoder._se_v1("").intern());
            }
        }

        return false;
    }

    @Override
    public final void release() {
    }

    /**
     * Throttles client-info reports. The count resets once more than 86 400 000 ms have passed
     * since lastReportTime, and reports go out while the count is at most 5, so up to six per
     * window.
     */
    public final void reportClientInfo() {
        try {
            // For example, 90 000 000 ms since the last report gives 3 600 000, which is above 0,
            // so the count is reset and the time restamped.
            if (System.currentTimeMillis() - GlobalState.lastReportTime - 86400000L > 0L) {
                SettingsStore.getInstance().setReportCount(0);
                SettingsStore.getInstance().setLastReportTime(System.currentTimeMillis());
            }
            if (GlobalState.reportCount <= 5) {
                SettingsStore.getInstance().setReportCount(GlobalState.reportCount + 1);

                // The report is built and sent by a This task on NetEngine rather than on the
                // calling thread.
                NetEngine.getInstance().submit(new This(), false, true);
            }
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * Background task that gathers device and app details into one JSON report, saves it in
     * MessageStore with type 5 and sends it.
     */
    class This implements TaskCallback {
        private boolean firstRun = true;

        @Override
        public final void execute() {
            // The DeviceInfo cache is refreshed first, so the ClientInfo built below sees current
            // values.
            DeviceInfo.refreshCachedValue();

            try {
                ClientInfo clientInfo = new ClientInfo();
                long currentTime = clientInfo.timestamp;
                JSONObject jsonObject = new JSONObject();

                // Each nullable field becomes an empty string, so every key is always present in
                // the report.
                jsonObject.put(StringDecoder._se_v1("").intern(), clientInfo.deviceModel == null ? "" : clientInfo.deviceModel);
                jsonObject.put(StringDecoder._se_v1("").intern(), clientInfo.osVersion == null ? "" : clientInfo.osVersion);
                jsonObject.put(StringDecoder._se_v1("").intern(), clientInfo.networkType == null ? "" : clientInfo.networkType);
                jsonObject.put(StringDecoder._se_v1("").intern(), clientInfo.deviceId == null ? "" : clientInfo.deviceId);
                jsonObject.put(StringDecoder._se_v1("").intern(), clientInfo.channelId == null ? "" : clientInfo.channelId);
                jsonObject.put(StringDecoder._se_v1("").intern(), clientInfo.appVersion == null ? "" : clientInfo.appVersion);
                jsonObject.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                jsonObject.put(StringDecoder._se_v1("").intern(), clientInfo.packageName == null ? "" : clientInfo.packageName);
                jsonObject.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                        + (clientInfo.sdkVersion == null ? "" : clientInfo.sdkVersion));
                jsonObject.put(StringDecoder._se_v1("").intern(), clientInfo.brand == null ? "" : clientInfo.brand);
                jsonObject.put(StringDecoder._se_v1("").intern(), clientInfo.manufacturer == null ? "" : clientInfo.manufacturer);
                jsonObject.put(StringDecoder._se_v1("").intern(), clientInfo.locale == null ? "" : clientInfo.locale);
                jsonObject.put(StringDecoder._se_v1("").intern(), clientInfo.timezone == null ? "" : clientInfo.timezone);
                jsonObject.put(StringDecoder._se_v1("").intern(), DeviceInfo.getRomName());
                jsonObject.put(StringDecoder._se_v1("").intern(), DeviceInfo.getRomVersion());
                jsonObject.put(StringDecoder._se_v1("").intern(), TextUtils.isEmpty(clientInfo.extraInfo) ? "" : clientInfo.extraInfo);
                jsonObject.put(StringDecoder._se_v1("").intern(), GlobalState.extraInfo == null ? "" : GlobalState.extraInfo);

                String serviceExtra = ComponentResolver.holder.get().resolveService(GlobalState.context).getName();
                // The service class name is added only when it differs from the default.
                if (!CoreConstants.DEFAULT_SERVICE_CLASS.equals(serviceExtra)) {
                    jsonObject.put(StringDecoder._se_v1("").intern(), serviceExtra);
                }
                ComponentResolver.holder.get();
                String resolvedName = ComponentResolver.resolveName(GlobalState.context);
                jsonObject.put(StringDecoder._se_v1("").intern(), resolvedName);
                // Notification permission is sent as 1 or 0.
                jsonObject.put(StringDecoder._se_v1("").intern(), PushEnvChecker.isNotificationEnabled(GlobalState.context) ? 1 : 0);
                // The device info is encoded through CodecUtil with an empty second argument, and
                // matches of a fixed pattern are then stripped.
                jsonObject.put(StringDecoder._se_v1("").intern(),
                        CodecUtil.encodeString(GlobalState.deviceInfo, "")
                                .replaceAll(StringDecoder._se_v1("").intern(), ""));

                // The outer object wraps the details under a data key, next to a fixed type and
                // the ClientInfo timestamp.
                JSONObject dataObj = new JSONObject();
                dataObj.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                dataObj.put(StringDecoder._se_v1("").intern(), String.valueOf(clientInfo.timestamp));
                dataObj.put(StringDecoder._se_v1("").intern(), jsonObject);
                String serverConfig = dataObj.toString();
                Logger2.log(StringDecoder._se_v1("").intern().concat(String.valueOf(serverConfig)));

                MessageStore messageStore = MessageStore.getInstance();
                // The report is saved for retry only when the store exists. It is sent either way.
                if (messageStore != null) {
                    messageStore.add(new PushMessage(currentTime, serverConfig, (byte) 5, currentTime));
                }

                OutboundBean ob = new OutboundBean();
                ob.messageType = 128;
                ob.messageId = (int) currentTime;
                ob.destination = StringDecoder._se_v1("").intern();
                ob.content = serverConfig;
                ob.clientId = GlobalState.clientId;

                PushCore.instance.get().connectionManager.send(
                        StringDecoder._se_v1("").intern() + GlobalState.clientId, ob, false);

                // The fingerprint is written back only when it differs from the saved one.
                if (!CodecUtil.isEqual(GlobalState.savedDeviceFingerprint, GlobalState.deviceFingerprint)) {
                    SettingsStore.getInstance().setDeviceFingerprint(GlobalState.deviceFingerprint);
                }
            } catch (Throwable t) {
                // ignore
            }
        }
    }
}
