/*
 * Builds and caches a user-agent string from the app's package name and version plus the device
 * brand.
 */
package com.huawei.updatesdk.internal.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hae80890c;

import com.huawei.updatesdk.support.log.UpdateLog;
import com.huawei.updatesdk.base.app.context.AppContext;

public final class UserAgentProvider {
    /**
     * Set only after a complete successful build; it stays null on failure, so the next call tries
     * again.
     */
    private static String userAgent = null;

    public static String getUserAgent() {
        if (null != userAgent) {
            return userAgent;
        }

        Context context = AppContext.getInstance().getContext();
        try {
            String agent = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (null != info) {
                // The version is appended with no separator: package "a.b" with version "2.0"
                // gives "a.b2.0".
                agent = agent + info.versionName;
            }
            String brand = Hae80890c._se_v1("").intern();
            // Falls back to a fixed string when Build.BRAND is null or empty.
            if (!TextUtils.isEmpty(Build.BRAND)) {
                brand = Build.BRAND;
            }
            userAgent = agent + Hae80890c._se_v1("").intern() + brand;
        } catch (Exception e) {
            String message = Hae80890c._se_v1("").intern() + e.toString();
            UpdateLog.error(Hae80890c._se_v1("").intern(), message);
            // Covers getPackageInfo failing, for example with NameNotFoundException; callers must
            // handle a null result.
            return null;
        }
        return userAgent;
    }
}
