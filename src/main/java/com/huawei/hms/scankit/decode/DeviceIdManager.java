/*
 * A lazily created singleton that holds a Context, which init sets once, and serves identifiers
 * and keys for an app id and region. getDeviceId looks for an id in three places in order: the
 * value cached in AppContext, then a value persisted in DataStore, and finally a new random UUID,
 * which it persists and caches. The key and secret getters delegate to CacheUtil and KeyResolver.
 * loadOrFetchPair keeps an id pair in the Registry's id cache. The context starts null, so init
 * has to run before any method that reads or writes storage.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.util.UUID;

public class DeviceIdManager {
    /**
     * Name of the DataStore file that getStoredValue reads.
     */
    static final String STORED_VALUES = "stored_values";
    public static DeviceIdManager instance;

    public Context context;

    public static DeviceIdManager getInstance() {
        // Locking on the class makes concurrent first calls share one instance.
        synchronized (DeviceIdManager.class) {
            if (instance == null) {
                instance = new DeviceIdManager();
            }
            return instance;
        }
    }

    /**
     * Feeds ConfigEntryBuilder with values read from Preferences for the (first, second) pair;
     * newKeyHolder passes appId and region as that pair and builds the ConfigEntry with the
     * manager's context.
     */
    private static class KeyConfig extends ConfigEntryBuilder {
        public String first;

        public String second;

        public KeyConfig(String first, String second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public String getValue() {
            return Preferences.getValue(this.first, this.second);
        }

        @Override
        public String hash(String value) {
            return Hasher.getInstance().hash(value);
        }

        @Override
        public String getAlternateValue() {
            return Preferences.getAlternateValue(this.first, this.second);
        }

        @Override
        public String getExtraValue() {
            return Preferences.getExtraValue(this.first, this.second);
        }

        // Combines the three settings into a bit mask (4, 2, 1).
        @Override
        public int getFlags() {
            // Example: flags four and one set and flag two clear gives 4 | 0 | 1 = 5.
            int fourBit = Preferences.isFlagFourSet(this.first, this.second) ? 4 : 0;
            int twoBit = Preferences.isFlagTwoSet(this.first, this.second) ? 2 : 0;
            int oneBit = Preferences.isFlagOneSet(this.first, this.second) ? 1 : 0;
            return fourBit | twoBit | oneBit;
        }
    }

    public ConfigEntry newKeyHolder(String appId, String region) {
        return new KeyConfig(appId, region).build(this.context);
    }

    public String getDeviceId(boolean showDeviceId) {
        String deviceId = "";
        // With false, the method returns "" without touching AppContext or storage.
        if (!showDeviceId) {
            return deviceId;
        }
        deviceId = AppContext.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String dataFile = StringDecoder._se_v1("").intern();
        String deviceIdKey = StringDecoder._se_v1("").intern();
        // The empty default makes a missing entry look the same as an empty stored value, and both
        // lead to generating a new id.
        deviceId = DataStore.get(this.context, dataFile, deviceIdKey, "");
        if (TextUtils.isEmpty(deviceId)) {
            // Every occurrence of a fixed string is removed from the UUID text before the id is
            // persisted, so the stored form and the returned form are the same.
            deviceId = UUID.randomUUID().toString().replace(StringDecoder._se_v1("").intern(), "");
            DataStore.put(this.context, dataFile, deviceIdKey, deviceId);
        }
        // Caching the id here lets later calls return at the first check without reading the
        // store.
        AppContext.setDeviceId(deviceId);
        return deviceId;
    }

    public void init(Context context) {
        // The first non-null context wins, and later calls to init change nothing.
        if (this.context == null) {
            this.context = context;
        }
    }

    public Pair<String, String> loadOrFetchPair(String appId, String region) {
        // When the pair is disabled, the result is ("", "") and the id cache is neither read nor
        // written.
        boolean enabled = Preferences.isPairEnabled(appId, region);
        Pair<String, String> pair = new Pair<>("", "");
        if (enabled) {
            String first = Registry.getInstance().getIdCache().getFirstId();
            String second = Registry.getInstance().getIdCache().getSecondId();
            // The cache is used only when both ids are non-empty; otherwise both are read again
            // from DeviceInfo and both cached values are overwritten.
            if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
                pair = new Pair<>(first, second);
            } else {
                pair = DeviceInfo.readIdPair(this.context);
                Registry.getInstance().getIdCache().setFirstId(pair.first);
                Registry.getInstance().getIdCache().setSecondId(pair.second);
            }
            return pair;
        }
        return pair;
    }

    public String getAppKey(String appId, String region) {
        return CacheUtil.getAppKey(appId, region);
    }

    public String getSecretA(String appId, String region) {
        return KeyResolver.resolveValue(this.context, appId, region);
    }

    public String getSecretB(String appId, String region) {
        return KeyResolver.resolveOrDefault(this.context, appId, region);
    }

    public String getSecretC(String appId, String region) {
        return CacheUtil.getSecretC(appId, region);
    }

    /** The value the SDK stored for a service (its key from CacheUtil.buildKey), or "". */
    public String getStoredValue(String key) {
        return DataStore.get(this.context, STORED_VALUES, key, "");
    }

    /** The device id a service's reports carry. */
    public String getDeviceValue(String service, String api) {
        // Always passes true, so the first call may generate and persist a new id.
        return getDeviceId(true);
    }

    /** The key a service's device reports are made for. */
    public String getReportValue(String service, String api) {
        return getAppKey(service, api);
    }
}
