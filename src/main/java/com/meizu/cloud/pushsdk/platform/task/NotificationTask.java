/*
 * Cancels notifications shown for a target package in one of three modes held in type: 0 clears
 * all of them, 1 cancels the listed ids, and 2 removes those matching an alias. Callers set the
 * mode, ids or alias through the setters before the task runs. isParamValid checks that the mode
 * has the input it needs. buildIntent and buildExtraIntents pack the request into intents, one per
 * id in mode 1 and a single one otherwise. queryStatus does the cancelling through
 * NotificationHelper and returns no status, so none of the hooks produces a result.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.util.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 通知任务
 */
public class NotificationTask extends BasePushTask {
    /**
     * Mode selector read by every other method: 0 means all, 1 means by ids, 2 means by alias; any
     * other value fails isParamValid.
     */
    private int type;
    /**
     * buildExtraIntents turns a non-null ids array into intents whatever the mode; isParamValid
     * and queryStatus use it only in mode 1.
     */
    private int[] ids;
    private String alias;


    public NotificationTask(Context context, String appId, String appKey, PushRequests pushRequests,
        ScheduledExecutorService executorService) {
        super(context, appId, appKey, pushRequests, executorService);
        // The same MinSdkChecker call also decides, in queryStatus, whether mode 0 first cancels
        // every notification.
        this.enabled = MinSdkChecker.isSupportSetDrawableSmallIcon();
    }

    public NotificationTask(Context context, ScheduledExecutorService executorService, boolean isPkgCheckEnabled) {
        this(context, null, null, null, executorService);
        // Set after the chained constructor runs, so it follows the enabled flag computed there;
        // appId, appKey and the request object stay null.
        this.checkPackage = isPkgCheckEnabled;
    }

    /**
     * Stores the cancellation mode, not a retry code; call it before the task runs.
     */
    public void isRetryCode(int type) {
        this.type = type;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Called with no arguments, this stores an empty array, which makes mode 1 invalid.
     */
    public void setIds(int... ids) {
        this.ids = ids;
    }

    @Override
    protected boolean isParamValid() {
        // Worked cases: type 1 with ids {} is false, type 2 with alias "" is false, and type 0 is
        // true whatever ids and alias hold.
        if (type == 0
            || (ids != null && ids.length > 0 && type == 1)
            || (type == 2 && !TextUtils.isEmpty(alias))) {
            return true;
        }
        return false;
    }

    @Override
    protected BasicPushStatus buildParamErrorStatus() {
        // No error status is produced when the parameters are invalid.
        return null;
    }

    @Override
    protected Intent buildIntent() {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
        int realTaskType = getTaskType();
        intent.putExtra(StringDecoder._se_v1("").intern(), realTaskType);
        intent.putExtra(StringDecoder._se_v1("").intern(), type);
        // Mode 2 adds the alias, mode 1 yields no single intent because ids travel in the extra
        // intents, and mode 0 keeps only the common extras.
        if (type == 2) {
            intent.putExtra(StringDecoder._se_v1("").intern(), alias);
        } else if (type == 1) {
            // ids 由 buildExtraIntents 逐个发送
            intent = null;
        }
        return intent;
    }

    @Override
    protected Intent[] buildExtraIntents() {
        Intent[] intents = null;
        if (ids != null) {
            // Each id gets its own intent carrying the same package, task type and mode extras as
            // buildIntent; ids {3, 7} give two intents with ids "3" and "7".
            intents = new Intent[ids.length];
            for (int i = 0; i < ids.length; i++) {
                DebugLogger.i(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + ids[i] + StringDecoder._se_v1("").intern());
                Intent intent = new Intent();
                intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
                int realTaskType = getTaskType();
                intent.putExtra(StringDecoder._se_v1("").intern(), realTaskType);
                intent.putExtra(StringDecoder._se_v1("").intern(), type);
                intent.putExtra(StringDecoder._se_v1("").intern(), ids[i] + "");
                intents[i] = intent;
            }
        }
        return intents;
    }

    @Override
    protected BasicPushStatus queryStatus() {
        String tag = StringDecoder._se_v1("").intern();
        switch (type) {
            case 0: //removeAll Notification
                // In mode 0, when the SDK check fails, every notification is cancelled first;
                // either way, those tagged with targetPackage are then cancelled.
                if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                    DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                    NotificationHelper.cancelAllNotifications(context);
                }
                NotificationHelper.cancelNotificationsByTag(context, targetPackage);
                break;
            case 1: //removeNotificationByIds
                // A null or empty ids array cancels nothing.
                if (ids != null && ids.length > 0) {
                    for (int index = 0; index < ids.length; index++) {
                        DebugLogger.e(tag, StringDecoder._se_v1("").intern() + ids[index]);
                        NotificationHelper.cancelNotification(context, targetPackage, ids[index]);
                    }
                }
                break;
            case 2: //removeNotificationByTag
                NotificationHelper.removeNotification(context, targetPackage, alias);
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    protected void handleStatus(BasicPushStatus status) {
    }

    @Override
    protected BasicPushStatus buildFallbackStatus() {
        return null;
    }

    @Override
    protected int getTaskType() {
        // Task type code that both intent builders put into their extras.
        return 64;
    }

}
