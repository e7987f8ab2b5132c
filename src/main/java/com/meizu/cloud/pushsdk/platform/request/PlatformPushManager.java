/*
 * Starts push platform tasks for the app. getInstance keeps one manager per application Context.
 * Each call builds a fresh task from this manager's request helper and single-thread scheduler,
 * sets its fields and returns what startTask returns. Every task of one manager gets the same
 * scheduler, so work they put on it runs one item at a time.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.task.NotificationTask;
import com.meizu.cloud.pushsdk.platform.task.RegisterTask;
import com.meizu.cloud.pushsdk.platform.task.SubAliasTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** The app's push API: registration, aliases and clearing notifications, each run as a platform task. */
public final class PlatformPushManager {
    /**
     * Replaced whenever getInstance gets a Context whose application Context is a different
     * object.
     */
    private static PlatformPushManager instance;

    private final Context context;
    private final PushRequests pushRequests;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private PlatformPushManager(Context context) {
        this.context = context;
        this.pushRequests = new PushRequests(context);
    }

    /** The manager of the app that the Context belongs to. */
    public static synchronized PlatformPushManager getInstance(Context context) {
        // This compares by identity with the application Context, so activities and services of
        // one app share a manager.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PlatformPushManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean register(String appId, String appKey) {
        RegisterTask task = new RegisterTask(context, pushRequests, executor);
        task.setAppId(appId);
        task.setAppKey(appKey);
        // Registration always targets the calling app's own package.
        task.setTargetPackage(context.getPackageName());
        return task.startTask();
    }

    /** operationType: 0 sets the alias, 1 unsets it, 2 asks for it. */
    public boolean subAlias(String appId, String appKey, String pushId, String alias, int operationType) {
        SubAliasTask task = new SubAliasTask(context, appId, appKey, pushId, pushRequests, executor);
        task.setOperationType(operationType);
        task.setAlias(alias);
        return task.startTask();
    }

    public boolean clearNotificationByTag(String packageName, String tag) {
        // Both clear requests build the same task with the flag true, and the code passed to
        // isRetryCode picks the kind. Here it is 2, with the tag passed through setAlias; below it
        // is 1, with the id array.
        NotificationTask task = new NotificationTask(context, executor, true);
        task.isRetryCode(2);
        task.setAlias(tag);
        task.setTargetPackage(packageName);
        return task.startTask();
    }

    public boolean clearNotificationByIds(String packageName, int[] ids) {
        NotificationTask task = new NotificationTask(context, executor, true);
        task.isRetryCode(1);
        task.setIds(ids);
        task.setTargetPackage(packageName);
        return task.startTask();
    }
}
