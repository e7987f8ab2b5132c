/*
 * Resolves a configuration value for a group and key, first from a per-key lookup and, when that
 * is empty, from a shared value that is filled once and cached. resolveValue falls back to
 * loadCached, which fills its shared value from DeviceInfo2.getMetaData. resolveOrDefault admits
 * only matching keys and passes them to resolveFromStore, which fills its shared value from
 * DeviceInfo2.getAndroidId and keeps it only if it passes a pattern check. Both cached values are
 * written through the ConfigStore held by Registry.getInstance(), so later calls reuse what the
 * first call stored.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public abstract class KeyResolver {
    public static String resolveValue(Context context, String group, String key) {
        // A non-empty per-key value is returned as is; loadCached is reached only when it is null
        // or empty.
        if (!TextUtils.isEmpty(Preferences.getValue(group, key))) {
            return Preferences.getValue(group, key);
        }
        Logger2.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return loadCached(context, group, key);
    }

    // Only the four supported keys are resolved; any other key is logged and yields an empty string.
    public static String resolveOrDefault(Context context, String group, String key) {
        // Each of the four branches compares against its own decoded constant, and all of them
        // take the same route. key must not be null, because equals is called on it.
        if (key.equals(StringDecoder.decode("").intern())) {
            return resolveFromStore(context, group, key);
        }
        if (key.equals(StringDecoder.decode("").intern())) {
            return resolveFromStore(context, group, key);
        }
        if (key.equals(StringDecoder.decode("").intern())) {
            return resolveFromStore(context, group, key);
        }
        if (key.equals(StringDecoder.decode("").intern())) {
            return resolveFromStore(context, group, key);
        }
        Logger2.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + key);
        return "";
    }

    public static String loadCached(Context context, String group, String key) {
        // When the group and key are not available, the cache is neither read nor filled, so the
        // result is empty.
        if (!Preferences.isAvailable(group, key)) {
            return "";
        }
        // An empty stored value triggers a fetch from DeviceInfo2, which is written through the
        // Registry's ConfigStore before AppContext is read again for the result.
        if (TextUtils.isEmpty(AppContext.getStoredValue())) {
            String value = DeviceInfo2.getMetaData(context);
            Registry.getInstance().getConfigStore().setStoredValue(value);
        }
        return AppContext.getStoredValue();
    }

    public static String resolveFromStore(Context context, String group, String key) {
        // A per-key identifier from CacheUtil takes precedence over the shared one kept in the
        // store.
        if (!TextUtils.isEmpty(CacheUtil.getIdentifier(group, key))) {
            return CacheUtil.getIdentifier(group, key);
        }
        ConfigStore store = Registry.getInstance().getConfigStore();
        // The device identifier is fetched and checked only while the store holds none. Once a
        // non-empty value is stored, later calls return it directly.
        if (TextUtils.isEmpty(store.getIdentifier())) {
            String identifier = DeviceInfo2.getAndroidId(context);
            String pattern = StringDecoder.decode("").intern();
            // Values that fail the check are stored as empty
            if (!Checker.matches(pattern, identifier, 256)) {
                identifier = "";
            }
            store.setIdentifier(identifier);
        }
        return store.getIdentifier();
    }
}
