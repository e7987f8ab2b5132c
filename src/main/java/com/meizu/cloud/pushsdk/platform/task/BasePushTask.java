/*
 * Runs one push operation in one of two ways. If a usable service is found through the package
 * manager, the operation is handed to that service. Otherwise the operation runs in process
 * through queryStatus. Outcomes are reported through handleStatus. startTask is the entry point:
 * with an executor it queues runTask and returns true at once, otherwise it returns runTask's
 * result. The service lookup in isServiceAvailable records servicePackage, which
 * startTargetService and isServiceInOtherPackage later read, so that lookup must run first.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushSdkHelper;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public abstract class BasePushTask<T extends BasicPushStatus> {
    protected final Context context;
    protected String appId;
    protected String appKey;
    protected final PushRequests apiSender;
    /**
     * When null, startTask runs the task on the calling thread and returns its real result.
     */
    private ScheduledExecutorService executor;

    /**
     * If either flag is false, isServiceAvailable is false and the task goes to queryStatus
     * instead of a service.
     */
    protected boolean enabled = true;
    protected boolean checkPackage = true;

    /**
     * Set by callers and read by subclasses, which fall back to the app's own package when it is
     * empty.
     */
    protected String targetPackage;
    /**
     * Written by findServiceName only when a service is found, so a failed lookup keeps any
     * earlier value; it stays null if no lookup succeeded.
     */
    private String servicePackage = null;

    public BasePushTask(Context context, String appId, String appKey, PushRequests apiSender,
                        ScheduledExecutorService executor) {
        this.executor = executor;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.apiSender = apiSender;
    }


    public void setAppId(String appId) {
        this.appId = appId;
    }


    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }


    public void setTargetPackage(String target) {
        this.targetPackage = target;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected abstract boolean isParamValid();

    protected abstract T buildParamErrorStatus();

    protected abstract Intent buildIntent();
    /**
     * Defaults to no extra intents; each element of a returned array is started after the main
     * intent.
     */
    protected Intent[] buildExtraIntents() {
        return null;
    }

    protected abstract T queryStatus();

    protected abstract void handleStatus(T t);

    protected abstract T buildFallbackStatus();

    protected abstract int getTaskType();

    /**
     * Inclusive range: 110000 and 200000 both count, 200001 does not.
     */
    private boolean isRetryCode(int code) {
        return code>=110000 && code <= 200000;
    }

    /**
     * The code must parse as an int. Codes 201 to 599, 1001 to 1999 and 0 count as failures; for
     * example 404 and 1500 fail while 200 and 110000 do not.
     */
    private boolean isFailureStatus(T t) {
        int code = Integer.valueOf(t.getCode());
        return (code > 200 && code < 600) || (code > 1000 && code < 2000) || (code == 0);
    }

    /**
     * Looks up a service handling the given action, preferring one package over the others,
     * and remembers the package it belongs to.
     */
    protected String findServiceName(Context context, String action) {
        // Null is returned for an empty action or when no service resolves.
        String serviceName = null;
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            List<ResolveInfo> resolveInfo = context
                    .getPackageManager().queryIntentServices(intent, 0);
            if (resolveInfo != null) {
                for (ResolveInfo resolveinfo : resolveInfo) {
                    String packageName = resolveinfo.serviceInfo.packageName;
                    // A service from one fixed package wins over the rest, and the loop stops at
                    // the first such match.
                    if (StringDecoder.decode("").intern().equals(packageName)) {
                        servicePackage = resolveinfo.serviceInfo.packageName;
                        serviceName = resolveinfo.serviceInfo.name;
                        break;
                    }
                }
                // Without a preferred match, the first resolved service is used, so the choice
                // follows the package manager's ordering.
                if (TextUtils.isEmpty(serviceName) && resolveInfo.size() > 0) {
                    servicePackage = resolveInfo.get(0).serviceInfo.packageName;
                    serviceName = resolveInfo.get(0).serviceInfo.name;
                }
            }
        }
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + servicePackage);
        return serviceName;
    }

    /**
     * Short-circuits: the lookup, and with it any update of servicePackage, happens only when
     * checkPackage and enabled are both true.
     */
    protected boolean isServiceAvailable() {
        return checkPackage && enabled
                && !TextUtils.isEmpty(findServiceName(context, StringDecoder.decode("").intern()));
    }

    /**
     * With checkPackage true and no service package recorded, this is true, since the app's own
     * package name never equals null.
     */
    private boolean isServiceInOtherPackage() {
        return checkPackage && !context.getPackageName().equals(servicePackage);
    }


    /**
     * Task types 2 and 32 skip the fallback status when dispatching and can end early on a
     * matching code.
     */
    protected boolean isSkipStatus() {
        return 2 == getTaskType()
                || 32 == getTaskType();
    }

    protected void startTargetService(Intent intent) {

        try {
            // The fixed action set here replaces any action the subclass put on the intent, and
            // the package pins delivery to the service found earlier.
            intent.setPackage(servicePackage);
            intent.setAction(StringDecoder.decode("").intern());
            context.startService(intent);
        } catch (Exception e) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
        }
    }


    public boolean startTask() {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    runTask();
                }
            });
            return true;
        } else {
            return runTask();
        }
    }

    /**
     * Returns true when work was dispatched with no status or nothing was produced; otherwise it
     * returns whether the final status code lies outside the failure ranges.
     */
    public boolean runTask() {
        T status = null;
        if (!isParamValid()) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            // Invalid parameters are reported at once and nothing is dispatched.
            status = buildParamErrorStatus();
            handleStatus(status);
        } else if (isServiceAvailable()) {
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            if (!isSkipStatus()) {
                // The fallback status is reported before the intents are sent; a null fallback
                // reports nothing and leaves the result true.
                status = buildFallbackStatus();
                if (status != null) {
                    DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + status);

                    handleStatus(status);
                }
            }
            Intent intent = buildIntent();
            if (intent != null) {
                startTargetService(intent);
            }
            Intent[] intents = buildExtraIntents();
            if (intents != null) {
                DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + intents.length);
                for (Intent _intent : intents) {
                    startTargetService(_intent);
                }
            }
            // Reached only after dispatching to a service, not on the in-process path.
            PushSdkHelper.onTaskDispatched(context);
        } else {
            // With no usable service, the subclass performs the operation itself, and the result's
            // code decides what is reported.
            status = queryStatus();

            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + status);
            if (status != null) {
                // For skip task types, a result with this fixed code ends the task as successful
                // without reporting.
                if (isSkipStatus() && StringDecoder.decode("").intern().equals(status.getCode())) {
                    return true;
                }
                // When the service belongs to another package, every result is reported regardless
                // of its code.
                if (isServiceInOtherPackage()) {
                    DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                    handleStatus(status);
                } else {
                    String code = status.getCode();
                    // An empty code is replaced by a fixed default only for the numeric range
                    // check below; the equality check and the final failure check use the status's
                    // own code.
                    if (TextUtils.isEmpty(code)) {
                        code = StringDecoder.decode("").intern();
                    }
                    if (StringDecoder.decode("").intern().equals(status.getCode())) {
                        handleStatus(status);
                    }
                    int number = Integer.valueOf(code);
                    // Retry-range results are reported too; for example, code 150000 is reported
                    // here and, not being a failure code, yields true.
                    if (isRetryCode(number)) {
                        DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + number + StringDecoder.decode("").intern() + status.getMessage());
                        handleStatus(status);
                    }
                }
            }
        }
        if (status != null) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + status.getCode());
            return !isFailureStatus(status);
        }
        return true;
    }
}
