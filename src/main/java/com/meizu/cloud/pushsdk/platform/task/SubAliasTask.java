/*
 * Sets, clears or reads an alias for a push ID, chosen by operationType. Type 0 sends an alias
 * request, type 1 sends a report request and clears the alias, and type 2 reads the locally stored
 * alias. When a service is usable, the base class reports buildAliasStatus first and then sends
 * buildIntent's extras to that service; reads send no intent. Otherwise performAliasOperation runs
 * in process. stateMap and the stored alias together let a repeated request skip the network once
 * an identical earlier one succeeded.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.error.ApiError;
import com.meizu.cloud.pushsdk.network.http.ApiResponse;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.util.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 负责通过API方式设置别名的任务
 */
public class SubAliasTask extends BasePushTask {

    /**
     * Values 0, 1 and 2 are handled; any other value sends no request and yields a status holding
     * only the push ID and an empty message.
     */
    private int operationType;
    private String pushId;
    private String alias;

    // keyed by target package and operation type
    private final Map<String, Boolean> stateMap = new HashMap<String, Boolean>();

    public SubAliasTask(Context context,
                        PushRequests apiSender, ScheduledExecutorService executor) {
        this(context, null, null, null, apiSender, executor);
    }

    /**
     * Passing false sends every run through performAliasOperation, and results are then reported
     * by code rather than unconditionally, since both service checks in the base class need
     * checkPackage.
     */
    public SubAliasTask(Context context,
                        PushRequests apiSender, ScheduledExecutorService executor, boolean checkPackage) {
        this(context, apiSender, executor);
        this.checkPackage = checkPackage;
    }

    public SubAliasTask(Context context, String appId, String appKey, PushRequests apiSender,
                        ScheduledExecutorService executor) {
        super(context, appId, appKey, apiSender, executor);
    }

    /**
     * The only constructor that sets pushId; the others need setPushId before running, or
     * isParamValid fails.
     */
    public SubAliasTask(Context context, String appId, String appKey, String pushId,
                        PushRequests apiSender, ScheduledExecutorService executor) {
        this(context, appId, appKey, apiSender, executor);
        this.pushId = pushId;
    }


    private void saveState(boolean state) {
        // The key joins targetPackage, a fixed separator and operationType, so each package and
        // operation keeps its own flag.
        stateMap.put(targetPackage + StringDecoder.decode("").intern() + operationType, state);
    }

    private void saveAlias(String alias) {
        // Stored under targetPackage, or under the app's own package when it is empty, which
        // matches where statuses are sent.
        AppInfoUtils.setAlias(context, (!TextUtils.isEmpty(targetPackage)) ? targetPackage : context.getPackageName(), alias);
    }

    private String loadAlias() {
        return AppInfoUtils.getAlias(context, (!TextUtils.isEmpty(targetPackage)) ? targetPackage : context.getPackageName());
    }

    private boolean isStateEnabled() {
        Boolean state = stateMap.get(targetPackage + StringDecoder.decode("").intern() + operationType);
        // A missing entry counts as enabled, so the first request for a key is always sent.
        return state == null || state;
    }

    private boolean isSelfPackage() {
        // True only when the task is disabled and targetPackage equals a fixed value; only then is
        // the alias also stored locally.
        return !enabled && StringDecoder.decode("").intern().equals(targetPackage);
    }


    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }


    @Override
    protected void handleStatus(BasicPushStatus status) {
        sendStatus((SubAliasStatus) status);
    }

    protected void sendStatus(SubAliasStatus status) {
        PlatformMessageSender.sendSubAliasStatus(context, (!TextUtils.isEmpty(targetPackage)) ? targetPackage : context.getPackageName(), status);
    }


    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    protected boolean isParamValid() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)
                && !TextUtils.isEmpty(pushId);
    }

    @Override
    protected BasicPushStatus buildParamErrorStatus() {
        return buildParamStatus();
    }

    @Override
    protected Intent buildIntent() {
        Intent intent = null;
        // Reads get no intent, so the base class starts no main service for them and the fallback
        // status supplies the answer.
        if (2 != operationType) {
            intent = new Intent();
            intent.putExtra(StringDecoder.decode("").intern(), appId);
            intent.putExtra(StringDecoder.decode("").intern(), appKey);
            intent.putExtra(StringDecoder.decode("").intern(), context.getPackageName());
            intent.putExtra(StringDecoder.decode("").intern(), pushId);
            intent.putExtra(StringDecoder.decode("").intern(), getTaskType());
            intent.putExtra(StringDecoder.decode("").intern(), operationType);
            intent.putExtra(StringDecoder.decode("").intern(), alias);
        }
        return intent;
    }

    @Override
    protected BasicPushStatus queryStatus() {
        return performAliasOperation();
    }

  public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    protected BasicPushStatus buildFallbackStatus() {
        return buildAliasStatus();
    }

    @Override
    protected int getTaskType() {
        // This value is neither 2 nor 32, so the base class never treats this task as a skip type.
        return 8;
    }

    protected SubAliasStatus buildParamStatus() {
        SubAliasStatus subAliasStatus = new SubAliasStatus();
        // All parameter errors share one fixed code, and the message names the first missing
        // field, checked in the order appId, appKey, pushId.
        subAliasStatus.setCode(StringDecoder.decode("").intern());
        if (TextUtils.isEmpty(appId)) {
            subAliasStatus.setMessage(StringDecoder.decode("").intern());
        } else if (TextUtils.isEmpty(appKey)) {
            subAliasStatus.setMessage(StringDecoder.decode("").intern());
        } else if (TextUtils.isEmpty(pushId)) {
            subAliasStatus.setMessage(StringDecoder.decode("").intern());
        }
        return subAliasStatus;
    }

    protected SubAliasStatus performAliasOperation() {
        SubAliasStatus subAliasStatus = new SubAliasStatus();
        subAliasStatus.setPushId(pushId);
        subAliasStatus.setMessage("");
        ApiResponse apiResponse = null;
        // This fixed code marks locally answered results, and a server reply must carry the same
        // code to clear the state flag.
        String statusCode = StringDecoder.decode("").intern();
        switch (operationType) {
            case 2:
                subAliasStatus.setAlias(loadAlias());
                subAliasStatus.setCode(statusCode);
                break;
            case 0:
                // Alias must be non-null here. The request is skipped only when the stored alias
                // already equals it and the last request for this key succeeded; for example,
                // stored "a", flag false and alias "a" give a local success with no network call.
                if (!alias.equals(loadAlias()) || isStateEnabled()) {
                    // Marked true before the call, so a failed reply leaves the next attempt free
                    // to resend.
                    saveState(true);

                    if (isSelfPackage()) {
                        saveAlias(alias);
                    }
                    apiResponse = apiSender.buildAliasRequest(appId, appKey, pushId, alias);
                } else {
                    subAliasStatus.setCode(statusCode);
                    subAliasStatus.setAlias(alias);
                }
                break;
            case 1:
                // Mirrors case 0: nothing is sent when no alias is stored and the last request
                // succeeded, and an empty alias is returned instead.
                if (!TextUtils.isEmpty(loadAlias()) || isStateEnabled()) {
                    saveState(true);
                    if (isSelfPackage()) {
                        saveAlias("");
                    }
                    apiResponse = apiSender.buildReportRequest(appId, appKey, pushId, alias);
                } else {
                    subAliasStatus.setCode(statusCode);
                    subAliasStatus.setAlias("");
                }
                break;
        }
        // Stays null for reads and skipped requests, so the locally built status is returned as
        // is.
        if (apiResponse != null) {
            if (apiResponse.isSuccess()) {
                String response = (String) apiResponse.getResult();
                // The parsed reply replaces the local status entirely, including the push ID set
                // above.
                subAliasStatus = new SubAliasStatus(response);
                DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + subAliasStatus);
                if (statusCode.equals(subAliasStatus.getCode())) {
                    // Only a reply carrying the fixed code clears the flag, which lets later
                    // identical requests be answered locally.
                    saveState(false);
                }
            } else {
                ApiError error = apiResponse.getError();
                if (error.getErrorDetail() != null) {
                    DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + error.getErrorCode() + StringDecoder.decode("").intern() + error.getErrorDetail());
                }
                // Error details become the status code and message, while the push ID set above is
                // kept.
                subAliasStatus.setCode(String.valueOf(error.getErrorCode()));
                subAliasStatus.setMessage(error.getErrorMessage());
                DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + subAliasStatus);
            }
        }
        return subAliasStatus;
    }

    /**
     * Returns null for anything but reads, so runTask reports nothing before dispatching set or
     * clear requests, while reads are answered from local storage.
     */
    protected SubAliasStatus buildAliasStatus() {
        SubAliasStatus subAliasStatus = null;
        if (operationType == 2) {
            subAliasStatus = new SubAliasStatus();
            subAliasStatus.setCode(StringDecoder.decode("").intern());
            subAliasStatus.setPushId(pushId);
            subAliasStatus.setAlias(loadAlias());
            subAliasStatus.setMessage(StringDecoder.decode("").intern());
        }
        return subAliasStatus;
    }
}
