package com.huawei.hms.feature.dynamic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * A feature module and where it comes from: the HMS Core package ({@value #REMOTE_PACKAGE}), whose
 * meta-data names the module's version, or the app itself. A module's info is its version
 * ({@value #KEY_VERSION}) and the path of the package that holds it ({@value #KEY_PATH}).
 */
public final class DynamicModule {
    public static final String REMOTE_PACKAGE = "com.huawei.hwid";
    public static final String KEY_VERSION = "module_version";
    public static final String KEY_PATH = "module_path";

    private DynamicModule() {
    }

    /** Picks the module info to load: the remote one, the local one, or whichever is newer. */
    public interface VersionPolicy {
        Bundle getModuleInfo(Context context, String moduleName) throws LoadingException;
    }

    public static class LoadingException extends Exception {
        public LoadingException(String message) {
            super(message);
        }
    }

    /** The module as HMS Core provides it; fails when HMS Core is not installed. */
    public static Bundle getRemoteModuleInfo(Context context, String moduleName) throws LoadingException {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(REMOTE_PACKAGE, PackageManager.GET_META_DATA);
            return moduleInfo(info, moduleName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new LoadingException("no HMS Core: " + REMOTE_PACKAGE);
        }
    }

    /** The module as the app itself carries it; version 0 when it carries none. */
    public static Bundle getLocalModuleInfo(Context context, String moduleName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return moduleInfo(info, moduleName);
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    private static Bundle moduleInfo(ApplicationInfo info, String moduleName) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_VERSION, info.metaData == null ? 0 : info.metaData.getInt(moduleName, 0));
        bundle.putString(KEY_PATH, info.sourceDir);
        return bundle;
    }
}
