/*
 * Obtains a push id for an app and reports it to the target package. performRegister reuses the
 * cached id from AppInfoUtils while it still starts with the device id and has not expired.
 * Otherwise it clears the cached id and asks the server through apiSender, then stores any
 * returned id with an absolute expiry time. While no device id is available, up to three retries
 * are scheduled on a second executor; each retry posts to a main-looper Handler, which starts the
 * task again. handleStatus forwards the result through PlatformMessageSender.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.DeviceIdProvider;
import com.meizu.cloud.pushsdk.network.error.ApiError;
import com.meizu.cloud.pushsdk.network.http.ApiResponse;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.PushIdConverter;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.util.AppInfoUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterTask extends BasePushTask {
    /**
     * Counts the retries scheduled while the device id is empty. It is reset when a server request
     * is made, so the delays run 0, 10 and 20 seconds.
     */
    private int retryCount = 0;
    private Handler handler;
    private ScheduledExecutorService executor2;

    public RegisterTask(Context context, PushRequests pushRequests, ScheduledExecutorService executorService) {
        this(context, null, null, pushRequests, executorService);
    }

    public RegisterTask(Context context, PushRequests pushRequests, ScheduledExecutorService executorService, boolean isPkgCheckEnabled) {
        this(context, pushRequests, executorService);
        this.checkPackage = isPkgCheckEnabled;
    }

    public RegisterTask(Context context, String appId, String appKey, PushRequests pushRequests, ScheduledExecutorService executorService) {
        super(context, appId, appKey, pushRequests, executorService);
        executor2 = (ScheduledExecutorService) com.meizu.cloud.pushsdk.support.concurrent.executor.ExecutorProvider.getExecutor();
        // What 0 means here: a message posted by scheduleRetry restarts the task on the main
        // thread.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    startTask();
                }
            }
        };
    }

    /**
     * Returns true for an empty id, a push id without the device id as its prefix, or a time past
     * expiry. With device id "ab", push id "abX", expiry 1000 and a current time of 999 seconds,
     * the result is false.
     */
    private boolean isRegisterExpired(String deviceId, String pushId, int expireTime) {
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(pushId)) {
            return true;
        } else if (!pushId.startsWith(deviceId)) {
            return true;
        }
        return System.currentTimeMillis() / 1000 > expireTime;
    }

    protected void scheduleRetry(long delay){
        executor2.schedule(new Runnable() {
            @Override
            public void run() {
                // The device id is read on the executor thread before the message is posted; its
                // value is not kept here.
                DeviceIdProvider.getDeviceId(context);
                handler.sendEmptyMessage(0);
            }
        }, delay, TimeUnit.SECONDS);
    }

    @Override
    public void handleStatus(BasicPushStatus status) {
        // The cast requires the status passed in to be a RegisterStatus.
        sendRegisterStatus((RegisterStatus) status);
    }

    public void sendRegisterStatus(RegisterStatus registerStatus) {
        // An empty targetPackage falls back to this app's own package.
        PlatformMessageSender.sendRegisterStatus(context, TextUtils.isEmpty(targetPackage) ?
            context.getPackageName() : targetPackage, registerStatus);
    }

    @Override
    public boolean isParamValid() {
        DebugLogger.e(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern() + MzSystemUtils.isBrandMeizu(context));
        // Valid only when appId and appKey are both non-empty; the log line only records the brand
        // check.
        return !(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey));
    }

    protected boolean isPushIdExpired(String pushId, int expireTime) {
        String deviceId = DeviceIdProvider.getDeviceId(context);
        boolean isExpired = isRegisterExpired(deviceId, pushId, expireTime);
        // retry the check with the converted push id
        return isExpired ? isRegisterExpired(deviceId, PushIdConverter.convert(pushId), expireTime) : isExpired;
    }

    @Override
    protected BasicPushStatus buildParamErrorStatus() {
        // The error status's message depends on which credential is missing, with appId checked
        // before appKey.
        return isServiceInOtherPackage();
    }

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder._se_v1("").intern(), appId);
        intent.putExtra(StringDecoder._se_v1("").intern(), appKey);
        intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
        int realTaskType = getTaskType();
        intent.putExtra(StringDecoder._se_v1("").intern(), realTaskType);
        return intent;
    }

    @Override
    public BasicPushStatus queryStatus() {
        return performRegister();
    }

    @Override
    protected BasicPushStatus buildFallbackStatus() {
        return buildUnregisterStatus();
    }

    @Override
    protected int getTaskType() {
        return 2;
    }

    protected RegisterStatus isServiceInOtherPackage() {
        RegisterStatus status = new RegisterStatus();
        status.setCode(StringDecoder._se_v1("").intern());
        if (TextUtils.isEmpty(appId)) {
            status.setMessage(StringDecoder._se_v1("").intern());
            return status;
        }
        if (TextUtils.isEmpty(appKey)) {
            status.setMessage(StringDecoder._se_v1("").intern());
            return status;
        }
        return status;
    }

    protected RegisterStatus buildUnregisterStatus() {
        return null;
    }

    public RegisterStatus performRegister() {
        RegisterStatus status = new RegisterStatus();
        String pushId = AppInfoUtils.getPushId(context, targetPackage);
        int expireTime = AppInfoUtils.getPushIdExpireTime(context, targetPackage);
        if (!isPushIdExpired(pushId, expireTime)) {
            status.setCode(StringDecoder._se_v1("").intern());
            status.setMessage(StringDecoder._se_v1("").intern());
            status.setPushId(pushId);
            // Remaining lifetime in seconds: a stored expiry of 5000 at a current time of 4000
            // gives 1000.
            status.setExpireTime((int) (expireTime - System.currentTimeMillis() / 1000));
            return status;
        }
        // The cached id is cleared before a new one is fetched, so a failed request leaves no id
        // stored.
        AppInfoUtils.setPushId(context, "", targetPackage);
        String deviceId = DeviceIdProvider.getDeviceId(context);
        // Only three retries are scheduled. When retryCount reaches 3, the request goes ahead even
        // with an empty device id.
        if (TextUtils.isEmpty(deviceId) && retryCount < 3) {
            DebugLogger.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + retryCount * 10 + StringDecoder._se_v1("").intern());
            scheduleRetry(retryCount*10);
            retryCount++;
            status.setCode(StringDecoder._se_v1("").intern());
            status.setMessage(StringDecoder._se_v1("").intern());
            return status;
        } else {
            // The reset gives a later run with no device id a full set of retries.
            retryCount = 0;
            ApiResponse response = apiSender.buildRegisterRequest(appId, appKey, deviceId);
            if (response.isSuccess()) {
                status = new RegisterStatus((String) response.getResult());
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + status);
                // 设置pushId到本地
                if (!TextUtils.isEmpty(status.getPushId())) {
                    AppInfoUtils.setPushId(context, status.getPushId(), targetPackage);
                    // Stores the relative expiry as an absolute time, the inverse of the reuse
                    // path: at a current time of 4000 with an expiry of 1000, the value saved is
                    // 5000.
                    AppInfoUtils.setPushIdExpireTime(context, (int) (System.currentTimeMillis() / 1000 + status.getExpireTime()), targetPackage);
                    return status;
                } else {
                    return status;
                }
            } else {
                ApiError error = response.getError();
                // The detail is logged only when present; the error code and message go into the
                // returned status either way.
                if (error.getErrorDetail() != null) {
                    DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + error.getErrorCode()
                        + StringDecoder._se_v1("").intern() + error.getErrorDetail());
                }
                status.setCode(error.getErrorCode()+"");
                status.setMessage(error.getErrorMessage());
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + status);
                return status;
            }
        }
    }
}
