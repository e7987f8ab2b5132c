/*
 * Builds one Bundle per process holding a configuration string read through
 * AGConnectServicesConfig, falling back to the package name, and hands that same cached Bundle to
 * every later caller with a non-null context.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.agconnect.config.AGConnectServicesConfig;

public class ConfigBundleProvider {
    private static final String TAG = "";
    private static volatile Bundle cachedBundle = null;

    public static Bundle getConfigBundle(Context context) {
        // A null context gets a fresh empty Bundle that is not cached, so a later call with a
        // context can still fill the cache.
        if (context == null) {
            return new Bundle();
        }
        if (cachedBundle == null) {
            Bundle tempBundle = new Bundle();
            try {
                AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);
                String str = StringDecoder._se_v1("").intern();
                String value = config.getString(str);
                // fall back to the package name when the config has no value
                if (value == null) {
                    value = context.getPackageName();
                }
                tempBundle.putString(StringDecoder._se_v1("").intern(), value);
            } catch (RuntimeException e) {
                Log.e(TAG, StringDecoder._se_v1("").intern());
            } catch (Exception e2) {
                Log.e(TAG, StringDecoder._se_v1("").intern());
            }
            // The Bundle is cached even when reading threw, so a failed read leaves an empty
            // Bundle that later calls return without retrying.
            cachedBundle = tempBundle;
        }
        return cachedBundle;
    }
}
