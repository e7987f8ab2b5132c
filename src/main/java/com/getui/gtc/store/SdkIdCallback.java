/*
 * Receives an ID through a remote callback stub. On success it sends the ID to its own app's
 * package in two broadcasts, then asks GtcManager to load a module described by the stored fields.
 * The first broadcast uses the package name as its action and the second uses the key given to the
 * constructor. Each broadcast is sent only for a non-empty ID and is guarded separately, so a
 * failure in one does not skip the other. The module load runs even when the ID is empty.
 */
package com.getui.gtc.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.util.log.DebugLog;

public final class SdkIdCallback extends GtcIdCallback.Stub {
    final Context context;
    /**
     * The key serves both as the second broadcast's action and as the version in the SdkInfo.
     */
    final String key;
    final int moduleIndex;
    final String appId;

    public SdkIdCallback(Context context, String key, int moduleIndex, String appId) {
        this.context = context;
        this.key = key;
        this.moduleIndex = moduleIndex;
        this.appId = appId;
    }

    /**
     * Failures are ignored, so no broadcast or module load follows.
     */
    @Override
    public final void onFailure(String s) {

    }

    @Override
    public final void onSuccess(String cid) {
        String extraKey = StringDecoder._se_v1("").intern();
        Context context = this.context;
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                // setPackage restricts delivery to receivers inside this app's own package.
                intent.setPackage(context.getPackageName());
                intent.setAction(context.getPackageName());
                intent.putExtra(extraKey, cid);
                context.sendBroadcast(intent);
            } else {
                DebugLog.logMessage(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        context = this.context;
        String action = this.key;
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction(action);
                intent.putExtra(extraKey, cid);
                context.sendBroadcast(intent);
            } else {
                DebugLog.logMessage(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        // The module name is a fixed prefix followed by the index, so index 3 gives the prefix
        // plus "3". The cid is passed as received, even when it is empty or null.
        SdkInfo sdkInfo = new SdkInfo.Builder().moduleName(StringDecoder._se_v1("").intern() + moduleIndex).appid(appId).version(key).cid(cid).build();
        GtcManager.getInstance().loadSdk(sdkInfo);
    }
}
