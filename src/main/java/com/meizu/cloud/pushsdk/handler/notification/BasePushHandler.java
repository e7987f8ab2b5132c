/*
 * Turns a push Intent into a typed message T and decides, through a fixed sequence of hooks,
 * whether it becomes a shown notification. handleIntent drives the flow: once isMatchedIntent
 * accepts the intent, parseMessage builds T, checkMessage vets it against the payload,
 * onPreProcess runs, and getMessageType picks click, dismiss or show handling. showNotification
 * with buildNotification, then onPostProcess, run only when the type, the flags and shouldProcess
 * all allow it. shouldHandleMessage is a separate gate that matches a message against a cached or
 * freshly fetched registration token. The other members read intent extras, forward a message to a
 * running target process, or clear notifications by tag or id, all through the application context
 * and MessageHandler held from construction.
 */
package com.meizu.cloud.pushsdk.handler.notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushClient;
import com.meizu.cloud.pushsdk.util.DeviceIdProvider;
import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageSerializer;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.payload.MessageFilter;
import com.meizu.cloud.pushsdk.handler.notification.sender.NotificationSender;
import com.meizu.cloud.pushsdk.network.RequestFactory;
import com.meizu.cloud.pushsdk.network.http.ApiResponse;
import com.meizu.cloud.pushsdk.notification.NotificationContent;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;
import com.meizu.cloud.pushsdk.notification.util.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.request.PlatformPushManager;
import com.meizu.cloud.pushsdk.util.AppInfoUtils;
import com.meizu.cloud.pushsdk.util.CryptoUtils;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import org.json.JSONObject;

/**
 * T is the message type a concrete handler parses; parseMessage and showNotification are abstract,
 * while the other hooks defined here have defaults that accept, return a fixed value or do
 * nothing.
 */
public abstract class BasePushHandler<T> implements IntentHandler {

    /**
     * Stored as the application context, so the handler never keeps alive an Activity or Service
     * that was passed in.
     */
    private Context context;
    private MessageHandler handler;
    /**
     * Maps a processor flag to a name used only in the log text at the start of handleIntent; a
     * flag with no entry yields null, which string concatenation prints as "null".
     */
    private SparseArray<String> messageMap;

    protected BasePushHandler(Context context, MessageHandler handler) {
        // A null context is rejected up front because almost every later step reads from it.
        if (context ==  null) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        this.context = context.getApplicationContext();
        this.handler = handler;
        messageMap = new SparseArray();
        // names of the processor types, keyed by their flag
        messageMap.put(2, StringDecoder.decode("").intern());
        // Each key is a distinct power of two from 2 to 1048576, so a flag maps to exactly one
        // name; 2048 is put before 1024, but SparseArray keeps its keys sorted, so insertion order
        // has no effect.
        messageMap.put(4, StringDecoder.decode("").intern());
        messageMap.put(16, StringDecoder.decode("").intern());
        messageMap.put(32, StringDecoder.decode("").intern());
        messageMap.put(8, StringDecoder.decode("").intern());
        messageMap.put(64, StringDecoder.decode("").intern());
        messageMap.put(128, StringDecoder.decode("").intern());
        messageMap.put(256, StringDecoder.decode("").intern());
        messageMap.put(512, StringDecoder.decode("").intern());
        messageMap.put(2048, StringDecoder.decode("").intern());
        messageMap.put(1024, StringDecoder.decode("").intern());
        messageMap.put(4096, StringDecoder.decode("").intern());
        messageMap.put(8192, StringDecoder.decode("").intern());
        messageMap.put(16384, StringDecoder.decode("").intern());
        messageMap.put(32768, StringDecoder.decode("").intern());
        messageMap.put(65536, StringDecoder.decode("").intern());
        messageMap.put(131072, StringDecoder.decode("").intern());
        messageMap.put(262144, StringDecoder.decode("").intern());
        messageMap.put(524288, StringDecoder.decode("").intern());
        messageMap.put(1048576, StringDecoder.decode("").intern());
    }

    /**
     * Returns null for a flag that has no entry.
     */
    private String getMessage(int what) {
        return messageMap.get(what);
    }

    /**
     * Returns true only through the flag branch: a non-empty cached token, or a selfPackageName
     * that differs from the expected constant, each logs a reason and returns false. When both
     * pass, the stored message flag for the message's package is read and, if set, cleared before
     * true is returned, so an identical later message falls through to token matching.
     */
    private boolean checkCachedPackage(String cachedToken, MessageV3 messageV3, String selfPackageName) {
        String message;
        if (!TextUtils.isEmpty(cachedToken)) {
            message = StringDecoder.decode("").intern();
        } else if (!StringDecoder.decode("").intern().equals(selfPackageName)) {
            message = StringDecoder.decode("").intern();
        } else {
            // one-time pass, the flag is cleared once used
            if (AppInfoUtils.getMessageFlag(getContext(), messageV3.getPackageName())) {
                AppInfoUtils.setMessageFlag(getContext(), messageV3.getPackageName(), false);
                return true;
            }
            message = StringDecoder.decode("").intern();
        }
        DebugLogger.i(StringDecoder.decode("").intern(), message);
        return false;
    }

    /**
     * Encrypts the candidate token with the token taken from the message and lets MessageFilter
     * compare the result with the message; an empty candidate logs an error and yields false
     * without calling the crypto code.
     */
    private boolean checkRegistrationToken(String registrationToken, MessageV3 messageV3, String tokenInPackage) {
        boolean result = false;
        if (TextUtils.isEmpty(registrationToken)) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        } else {
            String mappingToken = CryptoUtils.encrypt(registrationToken, tokenInPackage);
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + mappingToken);
            result = MessageFilter.matches(mappingToken, messageV3);
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + result);
        }
        return result;
    }

    /**
     * Stops at the first non-empty result from fetchAppToken; if both attempts come back empty,
     * the last value, null or empty, is returned.
     */
    private String fetchRegistrationId() {
        String token = null;
        // up to two attempts
        for (int index = 0; index < 2; index++) {
            token = fetchAppToken();
            if (!TextUtils.isEmpty(token)) break;
        }
        return token;
    }

    /**
     * Hook for the content handed to showNotification; the base version returns null, which
     * handleIntent passes on unchanged.
     */
    protected NotificationContent buildNotification(T message) {
        return null;
    }

    /**
     * Acts only when the advertisement option names a non-empty ad package: the notify id of the
     * model built from the message goes to the client's NotificationSender, and nothing happens if
     * there is no sender or no model.
     */
    protected void handleAdvertisement(Context context, MessageV3 messageV3) {
        if (messageV3.getAdvertisementOption() == null || TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) return;
        NotificationSender sender = PushClient.getInstance(context).getNotificationSender();
        if (sender == null) return;
        NotificationModel model = NotificationModel.from(messageV3);
        if (model != null) {
            sender.send(model.getNotifyId());
        }
    }

    /**
     * Advertisement messages stop here, the mirror image of handleAdvertisement, which acts only
     * on those.
     */
    protected void dispatchMessage(MessageV3 messageV3) {
        if (messageV3 != null && messageV3.getAdvertisementOption() != null && !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            return;
        }
        // Without small-icon support the message goes straight to the MessageHandler callback in
        // this process instead of being broadcast.
        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            getHandler().onMessageArrived(getContext(), MzPushMessage.fromMessageV3(messageV3));
            return;
        }
        // Otherwise it is broadcast only when the upload-data package has a running process; if it
        // has none, nothing is delivered.
        if (MzSystemUtils.isRunningProcess(getContext(), messageV3.getUploadDataPackageName())) {
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + messageV3.getUploadDataPackageName());
            Intent intent = new Intent();
            // A target that supports it gets the message as a serialized string; any other target
            // gets the MessageV3 object itself as the extra.
            if (MinSdkChecker.isSupportTransmitMessageValue(context, messageV3.getUploadDataPackageName())) {
                String messageString = MessageSerializer.serialize(messageV3);
                intent.putExtra(StringDecoder.decode("").intern(), messageString);
            } else {
                intent.putExtra(StringDecoder.decode("").intern(), messageV3);
            }
            intent.putExtra(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            MzSystemUtils.sendMessageFromBroadcast(getContext(), intent, StringDecoder.decode("").intern(), messageV3.getUploadDataPackageName());
        }
    }

    protected abstract void showNotification(T message, NotificationContent content);

    /**
     * Type 0 reads the package's notification switch and type 1 its message switch; any other type
     * is allowed. Example: type 1 with the message switch off returns false, while type 7 returns
     * true without reading any setting.
     */
    protected boolean applyPushSwitch(int type, String packageName) {
        boolean result;
        if (type == 0) {
            result = AppInfoUtils.getNotificationSwitch(getContext(), packageName);
        } else if (type == 1) {
            result = AppInfoUtils.getMessageSwitch(getContext(), packageName);
        } else {
            result = true;
        }
        DebugLogger.i(StringDecoder.decode("").intern(), packageName + (type == 0 ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern()) + result);
        return result;
    }

    /**
     * Tries three checks, cheapest first, and returns true at the first that succeeds; a message
     * with no token field is rejected at once. Next come the single-use package flag, then the
     * token cached for the message's package, then a freshly fetched token. The fetched token is
     * saved as the package's push id only when it matches, so a later message can match at the
     * cached step without fetching. Being final, subclasses cannot reorder these steps.
     */
    protected final boolean shouldHandleMessage(MessageV3 messageV3, String selfPackageName) {
        String tokenInPackage = MessageFilter.parseNotificationField(messageV3);
        if (TextUtils.isEmpty(tokenInPackage)) {
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return false;
        }
        String cachedToken = AppInfoUtils.getPushId(getContext(), messageV3.getPackageName());
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + cachedToken);
        if (checkCachedPackage(cachedToken, messageV3, selfPackageName)) {
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return true;
        }
        // The cached token is tried here even when checkCachedPackage turned it down for being
        // non-empty; that only ruled out the flag pass.
        if (checkRegistrationToken(cachedToken, messageV3, tokenInPackage)) {
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return true;
        }
        // Reached only after both local checks fail, because this step may make two network
        // requests.
        String token = fetchRegistrationId();
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + token);
        if (checkRegistrationToken(token, messageV3, tokenInPackage)) {
            AppInfoUtils.setPushId(getContext(), token, messageV3.getPackageName());
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return true;
        }
        DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return false;
    }

    /**
     * The default accepts every message; when an override returns false, handleIntent logs and
     * returns false before any hook runs.
     */
    protected boolean checkMessage(T message, String payload) {
        return true;
    }

    /**
     * True only when the payload parses as a JSON object whose field under the decoded key equals
     * this app's package name; bad JSON, a missing field or any other exception logs and returns
     * false.
     */
    protected boolean isPackageMatch(String payload) {
        try {
            JSONObject messages = new JSONObject(payload);
            return getContext().getPackageName().equals(messages.getString(StringDecoder.decode("").intern()));
        } catch (Exception e) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return false;
        }
    }

    /**
     * Runs one request to a fixed endpoint, wraps the raw result string in an ActionInfo and
     * returns its value field.
     */
    protected String fetchAppToken() {
        ApiResponse response =
                RequestFactory.get(StringDecoder.decode("").intern()).build().execute();
        MessageFilter.ActionInfo actionInfo = new MessageFilter.ActionInfo((String) response.getResult());
        return actionInfo.value;
    }

    /**
     * Returns the named field from the nested JSON object in the payload, or an empty string when
     * the object or field is missing, the value is empty, or parsing throws, so it never returns
     * null.
     */
    public String extractJsonField(String payload) {
        String field = StringDecoder.decode("").intern();
        String value = "";
        try {
            JSONObject userInfo = new JSONObject(payload).getJSONObject(StringDecoder.decode("").intern());
            if (userInfo.has(field) && !TextUtils.isEmpty(userInfo.getString(field))) {
                value = userInfo.getString(field);
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
        return value;
    }

    /**
     * Clears an earlier notification for the message: without small-icon support it falls back to
     * showStatusNotification's local clearing, otherwise PlatformPushManager clears it, by tag
     * when the model has one and by its single id when not.
     */
    protected void reportMessage(MessageV3 messageV3) {
        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            showStatusNotification(messageV3);
            return;
        }
        NotificationModel model = NotificationModel.from(messageV3);
        if (model != null) {
            String message = StringDecoder.decode("").intern() + model.getNotifyId() + StringDecoder.decode("").intern() + model.getNotifyTag();
            DebugLogger.e(StringDecoder.decode("").intern(), message);
            if (!TextUtils.isEmpty(model.getNotifyTag())) {
                PlatformPushManager.getInstance(getContext()).clearNotificationByTag(messageV3.getUploadDataPackageName(), model.getNotifyTag());
            } else {
                PlatformPushManager.getInstance(getContext()).clearNotificationByIds(messageV3.getUploadDataPackageName(), new int[]{model.getNotifyId()});
            }
        }
    }

    protected void onPreProcess(T message) {

    }

    /**
     * Returns true for types 0, 2, 3 and 4 whether or not anything is shown, and false for 1, 5
     * and unknown types. Example: for type 3, onMessageClicked runs, handled becomes true and
     * allowNotification false, so nothing is shown and true is returned.
     */
    @Override
    public boolean handleIntent(Intent intent) {
        if (!isMatchedIntent(intent)) return false;
        String type = StringDecoder.decode("").intern() + getMessage(getProcessorType());
        DebugLogger.i(StringDecoder.decode("").intern(), type);
        boolean handled = false;
        boolean allowNotification = true;
        T message = parseMessage(intent);
        // The payload is read straight from the intent here, apart from whatever parseMessage
        // extracted.
        if (!checkMessage(message, getPayload(intent))) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return false;
        }
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + message);
        // Runs before the type switch, so it also sees messages that end up clicked, dismissed or
        // ignored.
        onPreProcess(message);
        // only types 0 and 2 go on to show a notification
        switch (getMessageType(message)) {
            case 0:
                DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                handled = true;
                break;
            case 1:
                DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                allowNotification = false;
                break;
            case 2:
                DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                handled = true;
                break;
            case 3:
                DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                onMessageClicked(message);
                allowNotification = false;
                handled = true;
                break;
            case 4:
                DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                onMessageDismissed(message);
                allowNotification = false;
                handled = true;
                break;
            case 5:
                DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                allowNotification = false;
                break;
            default:
                allowNotification = false;
                break;
        }

        // Evaluated for every type, even when handled or allowNotification already rules out
        // showing, so an override also receives click and dismiss messages.
        boolean shouldProcess = shouldProcess(message);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + shouldProcess);
        // Example: type 2 with shouldProcess true shows the notification and then calls
        // onPostProcess; with shouldProcess false nothing is shown, yet true is still returned.
        if (handled && allowNotification && shouldProcess) {
            showNotification(message, buildNotification(message));
            onPostProcess(message);
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
        return handled;
    }

    protected MessageHandler getHandler() {
        return handler;
    }

    protected abstract T parseMessage(Intent intent);

    /**
     * Clears a locally kept notification: by tag when the model has a non-empty tag, otherwise
     * forgetNotificationId drops only its id.
     */
    protected void showStatusNotification(MessageV3 messageV3) {
        NotificationModel model = NotificationModel.from(messageV3);
        if (model != null) {
            String message = StringDecoder.decode("").intern() + model.getNotifyTag() + StringDecoder.decode("").intern() + model.getNotifyId();
            DebugLogger.i(StringDecoder.decode("").intern(), message);
            if (!TextUtils.isEmpty(model.getNotifyTag())) {
                NotificationHelper.removeNotification(getContext(), messageV3.getUploadDataPackageName(), model.getNotifyTag());
            } else {
                NotificationHelper.forgetNotificationId(getContext(), messageV3.getUploadDataPackageName(), model.getNotifyId());
            }
        }
    }

    protected void onPostProcess(T message) {

    }

    /**
     * The default 0 sends every message down a show-notification path unless overridden.
     */
    protected int getMessageType(T message) {
        return 0;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Unlike the other extra readers, this accepts a null intent; a null intent or a missing extra
     * falls back to the device id from DeviceIdProvider.
     */
    protected String getAppId(Intent intent) {
        String appId = null;
        if (intent != null) {
            appId = intent.getStringExtra(StringDecoder.decode("").intern());
        }
        if (TextUtils.isEmpty(appId)) {
            appId = DeviceIdProvider.getDeviceId(getContext());
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + appId);
        }
        return appId;
    }

    protected String getMessageContent(Intent intent) {
        return intent.getStringExtra(StringDecoder.decode("").intern());
    }

    protected void onMessageClicked(T message) {

    }

    protected String getMessageSerial(Intent intent) {
        return intent.getStringExtra(StringDecoder.decode("").intern());
    }

    protected void onMessageDismissed(T message) {

    }

    /**
     * Falls back to this app's own package when the extra is absent or empty.
     */
    protected String getTargetPackage(Intent intent) {
        String packageName = intent.getStringExtra(StringDecoder.decode("").intern());
        if (TextUtils.isEmpty(packageName)) {
            packageName = getContext().getPackageName();
        }
        return packageName;
    }

    protected boolean shouldProcess(T message) {
        return true;
    }

    /**
     * Falls back to the current time in whole seconds when the extra is missing or empty; for
     * example 12345678 ms becomes "12345".
     */
    protected String getTaskId2(Intent intent) {
        String taskId = intent.getStringExtra(StringDecoder.decode("").intern());
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + taskId);
        if (TextUtils.isEmpty(taskId)) {
            taskId = String.valueOf(System.currentTimeMillis() / 1000L);
        }
        return taskId;
    }

    /**
     * A missing extra reads as false.
     */
    protected boolean getFlag(Intent intent) {
        boolean flag = intent.getBooleanExtra(StringDecoder.decode("").intern(), false);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + flag);
        return flag;
    }

    /**
     * A missing extra reads as 0.
     */
    protected long getTimestamp(Intent intent) {
        long timestamp = intent.getLongExtra(StringDecoder.decode("").intern(), 0L);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + timestamp);
        return timestamp;
    }

    /**
     * Returns null when the extra is absent; handleIntent passes that value straight into
     * checkMessage.
     */
    protected String getPayload(Intent intent) {
        return intent.getStringExtra(StringDecoder.decode("").intern());
    }

}
