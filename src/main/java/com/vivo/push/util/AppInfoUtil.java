/*
 * Reads a package's push app id from its manifest meta-data, and fetches the public key that
 * checks signatures from the push config. All four id getters call getAppId, which calls the
 * private metaData helper, so they return the same string for the same package. getMetaData does
 * the same lookup for any key in the calling app's own package.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.vivo.push.config.ConfigManager;

import java.security.PublicKey;

/** The app's push identity: its id from a package's meta-data, and the key that checks signatures. */
public final class AppInfoUtil {
    /** The meta-data entry that holds a package's push app id. */
    public static final String META_APP_ID = "com.vivo.push.app_id";

    private AppInfoUtil() {
    }

    /**
     * Returns null at the first missing link: no package info, no application info, no meta-data
     * bundle, or no entry for the key. A non-string entry, such as a numeric id, comes back
     * through String.valueOf, so 12345 becomes "12345".
     */
    private static String metaData(Context context, String packageName, String key) {
        PackageInfo info = PackageUtils.getPackageInfo(context, packageName);
        Bundle metaData = info == null || info.applicationInfo == null ? null : info.applicationInfo.metaData;
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static String getAppId(Context context, String packageName) {
        return metaData(context, packageName, META_APP_ID);
    }

    public static String getAppInfo(Context context, String packageName) {
        return getAppId(context, packageName);
    }

    public static String getAppUid(Context context, String packageName) {
        return getAppId(context, packageName);
    }

    public static String getPushId(Context context, String packageName) {
        return getAppId(context, packageName);
    }

    public static String getMetaData(Context context, String key) {
        return metaData(context, context.getPackageName(), key);
    }

    /**
     * Asks the config manager's verifier on every call; this method caches nothing.
     */
    public static PublicKey getPublicKey(Context context) {
        return ConfigManager.getInstance(context).getVerifier().getPublicKey2();
    }

    public static PublicKey getVerifyKey(Context context) {
        return getPublicKey(context);
    }
}
