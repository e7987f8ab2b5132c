/*
 * Queries the remote and then the local module bundle, logs the integer read from each, and
 * returns the one whose integer is larger, giving the remote bundle on a tie; a failed remote
 * query propagates.
 */
package com.huawei.hms.feature.dynamic.a;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

/**
 * Version policy that picks the newer of the remote and local module, the remote one on a tie.
 */
public class d implements DynamicModule.VersionPolicy {
    private static final String a = "";

    @Override
    public Bundle getModuleInfo(Context context, String moduleName) throws DynamicModule.LoadingException {
        // Not caught here, so a LoadingException ends the call before the local bundle is read.
        Bundle remoteModuleInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
        Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
        Logger.i(a, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(remoteModuleInfo.getInt(StringDecoder._se_v1("").intern())).toString());
        Logger.i(a, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(localModuleInfo.getInt(StringDecoder._se_v1("").intern())).toString());
        // Ties go to remote, e.g. remote 2 against local 2 returns remote; only a case like local
        // 3 over remote 2 reaches the local branch.
        if (remoteModuleInfo.getInt(StringDecoder._se_v1("").intern()) >= localModuleInfo.getInt(StringDecoder._se_v1("").intern())) {
            Logger.i(a, StringDecoder._se_v1("").intern());
            return remoteModuleInfo;
        }
        Logger.i(a, StringDecoder._se_v1("").intern());
        return localModuleInfo;
    }
}
