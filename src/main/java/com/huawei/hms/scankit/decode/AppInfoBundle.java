/*
 * Builds an Android Bundle describing the host app and device: the package name, fixed string
 * entries, the app's display label, a flag from a secure system setting, and an upper-cased
 * country code from RegionDetector. The context is held only weakly, so buildBundle returns null
 * once it has been collected; otherwise every entry is read again on each call.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.ref.WeakReference;

public class AppInfoBundle {
    private static final String TAG = "";
    /**
     * Weak reference, so holding this object does not keep the context alive.
     */
    private WeakReference<Context> contextRef;

    public AppInfoBundle(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Looks up this app's own package through PackageManager and loads its label; a
     * NameNotFoundException is logged and yields an empty string rather than propagating.
     */
    private static String getAppLabel(Context context) {
        String name;
        try {
            PackageManager packageManager = context.getPackageManager();
            name = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException unused) {
            Log.e(TAG, StringDecoder.decode("").intern());
            name = "";
        }
        return name;
    }

    public final Bundle buildBundle() {
        // A collected context makes the whole bundle null, so callers must handle a null result.
        if (this.contextRef.get() == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        String packageName = this.contextRef.get().getPackageName() == null ? StringDecoder.decode("").intern() :
                this.contextRef.get().getPackageName();
        bundle.putString(StringDecoder.decode("").intern(), packageName);

        bundle.putString(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());

        bundle.putString(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern() + StringDecoder.decode("").intern());

        bundle.putString(StringDecoder.decode("").intern(), getAppLabel(this.contextRef.get()));

        boolean settingEnabled = true;
        // getInt falls back to 0 when the setting is absent, so the flag is true only when the
        // stored value is exactly 1.
        if (Settings.Secure.getInt(this.contextRef.get().getContentResolver(), StringDecoder.decode("").intern(), 0) != 1) {
            settingEnabled = false;
        }
        bundle.putBoolean(StringDecoder.decode("").intern(), settingEnabled);

        // A new RegionDetector is built on each call with preferNetwork false, so if telephony is
        // consulted the SIM country is used.
        bundle.putString(StringDecoder.decode("").intern(),
                new RegionDetector(this.contextRef.get(), false).getCountryCode());

        return bundle;
    }
}
