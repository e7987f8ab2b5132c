/*
 * Returns the first bundle whose integer is positive, checking remote before local, and an empty
 * bundle when neither is; a failed remote query propagates.
 */
package com.huawei.hms.feature.dynamic.a;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

/**
 * Version policy that uses the remote module if there is one, then the local module,
 * and otherwise an empty bundle.
 */
public class e implements DynamicModule.VersionPolicy {
    private static final String a = "";

    @Override
    public Bundle getModuleInfo(Context context, String moduleName) throws DynamicModule.LoadingException {
        Bundle remoteModuleInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
        // A value of 0, which getInt gives for a missing key, or below it means there is no usable
        // remote module.
        if (remoteModuleInfo.getInt(StringDecoder._se_v1("").intern()) > 0) {
            Logger.i(a, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(remoteModuleInfo.getInt(StringDecoder._se_v1("").intern())).toString());
            return remoteModuleInfo;
        }
        // Local is only queried when the remote value is not positive, e.g. remote 0 and local 4
        // returns local.
        Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
        if (localModuleInfo.getInt(StringDecoder._se_v1("").intern()) > 0) {
            Logger.i(a, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(localModuleInfo.getInt(StringDecoder._se_v1("").intern())).toString());
            return localModuleInfo;
        }
        Logger.i(a, StringDecoder._se_v1("").intern());
        // Callers receive a fresh empty Bundle, whose getInt reads 0 for any key.
        return new Bundle();
    }
}
