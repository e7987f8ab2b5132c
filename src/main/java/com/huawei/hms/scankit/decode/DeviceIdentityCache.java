/*
 * Supplies an identifier that is kept in a key-value store in encrypted form, loading it lazily
 * and caching it in userId. getId runs loadId once. loadId decrypts the stored value using a value
 * taken from KeyStorage, and it generates and saves a new identifier when nothing is stored or
 * decryption yields empty. refreshId replaces the identifier. saveId encrypts it, then writes the
 * result and a timestamp to the same store file.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public class DeviceIdentityCache {

    public static DeviceIdentityCache instance;

    public String userId;

    public String generatedId;

    /**
     * Reads instance without a lock and only enters the synchronized ensureInstance, which checks
     * again, while it is still null.
     */
    public static DeviceIdentityCache getInstance() {
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }

    private boolean saveId(String tempUserId) {
        String tag = StringDecoder.decode("").intern();

        String logInfo = StringDecoder.decode("").intern();
        Logger2.info(tag, logInfo);

        Hasher hasher = Hasher.getInstance();
        String generatedKey = hasher.getCipher(Hasher.Mode.DEFAULT).encrypt(getGeneratedId(), tempUserId);
        // An empty encryption result logs, returns false and writes nothing.
        if (TextUtils.isEmpty(generatedKey)) {
            Logger2.info(tag, "");
            return false;
        }

        Context context = AppContext.getContext();
        String fileName = StringDecoder.decode("").intern();
        DataStore.putString(context, fileName, StringDecoder.decode("").intern(), generatedKey);

        Context timeContext = AppContext.getContext();
        long timestamp = System.currentTimeMillis();
        DataStore.putLong(timeContext, fileName, StringDecoder.decode("").intern(), timestamp);
        return true;
    }

    public static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new DeviceIdentityCache();
        }
    }

    private String loadId() {
        // The empty string doubles as getString's default, so a missing entry reads as empty.
        String resultId = "";
        String storedId = DataStore.getString(AppContext.getContext(),
                StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern(),
                resultId);
        Hasher hasher = Hasher.getInstance();
        if (TextUtils.isEmpty(storedId)) {
            resultId = hasher.generateId(Hasher.Mode.DEFAULT);
            // The return value of saveId is ignored, so the new identifier is returned even when
            // it was not stored.
            saveId(resultId);
        } else {
            resultId = hasher.getCipher(Hasher.Mode.DEFAULT).decrypt(getGeneratedId(), storedId);
            if (TextUtils.isEmpty(resultId)) {
                resultId = hasher.generateId(Hasher.Mode.DEFAULT);
                saveId(resultId);
            }
        }

        return resultId;
    }

    private String getGeneratedId() {
        // Fetched from KeyStorage only while the cached value is empty.
        if (TextUtils.isEmpty(generatedId)) {
            KeyStorage keyStorage = new KeyStorage();
            generatedId = keyStorage.getValue();
        }

        return generatedId;
    }

    public void refreshId() {
        Hasher hasher = Hasher.getInstance();
        String tempUserId = hasher.generateId(Hasher.Mode.DEFAULT);
        // userId changes only after a successful save, so a failed save keeps the previous
        // identifier.
        if (saveId(tempUserId) == true) {
            userId = tempUserId;
        }
    }

    public String getId() {
        if (TextUtils.isEmpty(userId)) {
            userId = loadId();
        }
        return userId;
    }
}
