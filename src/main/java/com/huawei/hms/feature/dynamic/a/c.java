/*
 * Picks between the remote and local module bundles: the remote query runs first and a failure is
 * held rather than thrown, the local bundle is read next, and the integer read from each bundle
 * decides which one to return.
 */
package com.huawei.hms.feature.dynamic.a;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

/**
 * Version policy that prefers the local module when it is at least as new as the remote one.
 * A failed remote query is only rethrown when no module can be used.
 */
public class c implements DynamicModule.VersionPolicy {
    private static final String a = "";

    @Override
    public Bundle getModuleInfo(Context context, String moduleName) throws DynamicModule.LoadingException {
        Bundle bundle;
        // Stays null unless the remote query fails, and only the final branch rethrows it.
        DynamicModule.LoadingException loadingException = null;
        try {
            bundle = DynamicModule.getRemoteModuleInfo(context, moduleName);
        } catch (DynamicModule.LoadingException e) {
            Logger.w(a, new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).append(StringDecoder._se_v1("").intern()).toString());
            loadingException = e;
            // An empty Bundle reads 0 from getInt, so a failed query counts as a remote value of
            // 0.
            bundle = new Bundle();
        }
        Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
        Logger.i(a, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(bundle.getInt(StringDecoder._se_v1("").intern())).toString());
        Logger.i(a, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(localModuleInfo.getInt(StringDecoder._se_v1("").intern())).toString());
        // Local wins only when its value is positive and not below the remote one, e.g. local 3
        // against remote 3 returns local.
        if (localModuleInfo.getInt(StringDecoder._se_v1("").intern()) > 0 && localModuleInfo.getInt(StringDecoder._se_v1("").intern()) >= bundle.getInt(StringDecoder._se_v1("").intern())) {
            Logger.i(a, StringDecoder._se_v1("").intern());
            return localModuleInfo;
        } else if (loadingException == null || bundle.getInt(StringDecoder._se_v1("").intern()) != 0) {
            Logger.i(a, StringDecoder._se_v1("").intern());
            return bundle;
        } else {
            throw loadingException;
        }
    }
}
