/*
 * Works out this app's identity settings and a client id that persists across runs, then swaps in
 * a server-issued id when one arrives. initialize() reads app keys and server lists from the
 * manifest meta-data and registers the server lists with ServerManager. It then takes the first
 * non-empty id from memory, the SDK config store, an encrypted file on external storage, or a
 * locally found or generated id. If only a local id is found, syncId() asks the server for the
 * real id in the background. The callback saves that id to the store and the shared file and
 * notifies the listeners registered through addCallback().
 */
package com.getui.gtc.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.data.SdkConfig.SdkConfigHolder;
import com.getui.gtc.data.SdkConfigStore;
import com.getui.gtc.net.ConfigFetcher;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.store.DatabaseCache;
import com.getui.gtc.store.FileCache;
import com.getui.gtc.util.crypto.CryptoUtil;
import com.getui.gtc.util.log.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class GtcIdManager {
    /**
     * Starts as the package name and is replaced only if one of the app id meta-data keys read in
     * initialize() holds a non-empty value.
     */
    public static String appId = GtcProvider.context().getPackageName();

    /**
     * Built-in default, replaced in initialize() only by a non-empty meta-data value; appSecret
     * below follows the same rule.
     */
    public static String appKey = StringDecoder.decode("").intern();

    public static String appSecret = StringDecoder.decode("").intern();

    /**
     * Raw server list text from meta-data, split into a list in initialize(); it stays null when
     * the key is absent, which makes initialize() fall back to the built-in list. The secondary
     * and tertiary fields work the same way.
     */
    public static String primaryServers;

    public static String secondaryServers;

    public static String tertiaryServers;

    /**
     * Locally generated or stored id, used as clientId until the server answers.
     */
    public static String generatedId;

    /**
     * Volatile because the network callback in syncId() writes it on another thread while callers
     * read it.
     */
    public static volatile String clientId;

    /**
     * Listeners waiting for the server-issued id; the list is emptied after each server answer.
     */
    private static final List<GtcIdCallback> callbacks = new ArrayList();

    /**
     * Memo of the id found in the local database, preferences or file cache, so getLocalId() reads
     * those sources at most once after a hit.
     */
    public static String localIdSource;

    /**
     * Must run before clientId is used, because addCallback() only reports whatever value clientId
     * holds at the time it is called.
     */
    public static void initialize() {
        String tertiaryKey = StringDecoder.decode("").intern();
        String secondaryKey = StringDecoder.decode("").intern();
        String primaryKey = StringDecoder.decode("").intern();
        String splitSeparator = StringDecoder.decode("").intern();
        try {
            // Flag 128 is PackageManager.GET_META_DATA; without it metaData would be null and
            // every manifest override would be skipped.
            ApplicationInfo ai = GtcProvider.context().getPackageManager().getApplicationInfo(GtcProvider.context().getPackageName(), 128);
            if (ai.metaData != null) {
                String primaryValue = ai.metaData.getString(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(primaryValue)) {
                    primaryServers = primaryValue;
                }
                String tertiaryValue = ai.metaData.getString(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(tertiaryValue)) {
                    tertiaryServers = tertiaryValue;
                }
                String secondaryValue = ai.metaData.getString(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(secondaryValue)) {
                    secondaryServers = secondaryValue;
                }
                String appKeyValue = ai.metaData.getString(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(appKeyValue)) {
                    appKey = appKeyValue;
                }
                String appSecretValue = ai.metaData.getString(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(appSecretValue)) {
                    appSecret = appSecretValue;
                }
                // The app id is taken from the first non-empty of several meta-data keys
                String appIdValue = ai.metaData.getString(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(appIdValue)) {
                    appId = appIdValue;
                } else {
                    appIdValue = ai.metaData.getString(StringDecoder.decode("").intern());
                    if (!TextUtils.isEmpty(appIdValue)) {
                        appId = appIdValue;
                    } else {
                        appIdValue = ai.metaData.getString(StringDecoder.decode("").intern());
                        if (!TextUtils.isEmpty(appIdValue)) {
                            appId = appIdValue;
                        } else {
                            appIdValue = ai.metaData.getString(StringDecoder.decode("").intern());
                            if (!TextUtils.isEmpty(appIdValue)) {
                                appId = appIdValue;
                            } else {
                                appIdValue = ai.metaData.getString(StringDecoder.decode("").intern());
                                if (!TextUtils.isEmpty(appIdValue)) {
                                    appId = appIdValue;
                                } else {
                                    appIdValue = ai.metaData.getString(StringDecoder.decode("").intern());
                                    if (!TextUtils.isEmpty(appIdValue)) {
                                        appId = appIdValue;
                                    } else {
                                        appIdValue = ai.metaData.getString(StringDecoder.decode("").intern());
                                        if (!TextUtils.isEmpty(appIdValue)) {
                                            appId = appIdValue;
                                        } else {
                                            appIdValue = ai.metaData.getString(StringDecoder.decode("").intern());
                                            if (!TextUtils.isEmpty(appIdValue)) {
                                                appId = appIdValue;
                                            } else {
                                                appIdValue = ai.metaData.getString(StringDecoder.decode("").intern());
                                                if (!TextUtils.isEmpty(appIdValue)) {
                                                    appId = appIdValue;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure here, such as a missing package entry, is only logged, and the defaults
            // set at field initialisation stay in place.
            DebugLog.error(t);
        }
        Map<String, List<String>> serverMap = new HashMap<>();
        // Each list falls back to the built-in default when the configured value is missing
        String[] primaryList = new String[0];
        try {
            // A null server string makes split throw, so the catch swaps in the built-in list; the
            // finally block then stores whichever array was produced.
            primaryList = primaryServers.split(splitSeparator);
        } catch (Throwable th) {
            primaryList = StringDecoder.decode("").intern().split(splitSeparator);
        } finally {
            serverMap.put(primaryKey, Arrays.asList(primaryList));
        }
        String[] secondaryList = new String[0];
        try {
            secondaryList = secondaryServers.split(splitSeparator);
        } catch (Throwable th) {
            secondaryList = StringDecoder.decode("").intern().split(splitSeparator);
        } finally {
            serverMap.put(secondaryKey, Arrays.asList(secondaryList));
        }
        String[] tertiaryList = new String[0];
        try {
            tertiaryList = tertiaryServers.split(splitSeparator);
        } catch (Throwable th) {
            tertiaryList = StringDecoder.decode("").intern().split(splitSeparator);
        } finally {
            serverMap.put(tertiaryKey, Arrays.asList(tertiaryList));
        }
        // The built-in map has to be registered before updateConfigServerMap() runs, which is
        // presumably why these two calls come in this order.
        ServerManager.addBuildInServerMap(serverMap);
        ServerManager.updateConfigServerMap();
        // Resolution order: an id already in memory, then the stored remote id, then the encrypted
        // file; the first non-empty one wins and the rest are skipped.
        if (TextUtils.isEmpty(clientId)) {
            clientId = SdkConfigHolder.get().store.remoteId;
        }
        if (TextUtils.isEmpty(clientId)) {
            clientId = readCachedId();
        }
        // With no remote id anywhere, the local id is used for now and syncId() requests the real
        // one. The server is only asked on this path.
        if (TextUtils.isEmpty(clientId)) {
            if (TextUtils.isEmpty(generatedId)) {
                generatedId = SdkConfigHolder.get().store.localId;
            }
            String localId;
            if (TextUtils.isEmpty(generatedId)) {
                localId = getLocalId();
            } else {
                localId = generatedId;
            }
            clientId = localId;
            syncId(localId);
        }
        Log.d(StringDecoder.decode("").intern(), new StringBuilder(StringDecoder.decode("").intern())
                .append(clientId).toString());
    }

    /**
     * The callback fires at once with the current id, which can still be the local one, and is
     * kept so it also hears a differing server id once syncId() gets an answer. A null callback is
     * ignored.
     */
    public static void addCallback(GtcIdCallback cb) throws RemoteException {
        if (cb != null) {
            cb.onSuccess(clientId);
            callbacks.add(cb);
        }
    }

    /**
     * The copy kept in finalLocalId lets the callback compare the server's answer with the id it
     * replaced.
     */
    private static void syncId(String localId) {
        final String finalLocalId = localId;
        ConfigFetcher.requestConfigAsync(localId, new ConfigFetcher.ResultCallback() {
            @Override
            public final void onResult(String remoteId) {
                // The server value always replaces clientId, but listeners are called only when it
                // differs from the local id. A failing listener stops the rest from being called
                // and is only logged.
                GtcIdManager.clientId = remoteId;
                if (!TextUtils.equals(finalLocalId, remoteId)) {
                    try {
                        Log.d(StringDecoder.decode("").intern(), new StringBuilder(StringDecoder.decode("").intern()).append(GtcIdManager.clientId).toString());
                        for (GtcIdCallback callback : GtcIdManager.callbacks) {
                            callback.onSuccess(GtcIdManager.clientId);
                        }
                    } catch (Throwable th) {
                        DebugLog.warn(th);
                    }
                }
                // Cleared whether or not anyone was notified, so a later addCallback() gets only
                // its immediate call.
                GtcIdManager.callbacks.clear();
                SdkConfigStore store = SdkConfigHolder.get().store;
                String currentId = GtcIdManager.clientId;
                // The cached remoteId field changes only when the save reports success, which
                // keeps the in-memory copy in step with what was written.
                if (store.save(4, currentId)) {
                    store.remoteId = currentId;
                }
                // Persist the id encrypted in the shared file on external storage
                String idToWrite = GtcIdManager.clientId;
                ReentrantReadWriteLock.WriteLock writeLock = new ReentrantReadWriteLock().writeLock();
                FileOutputStream fileOutputStream = null;
                try {
                    if (writeLock.tryLock()) {
                        // getIdFilePath() is called twice here; both calls build the same path
                        // from the sdcard path and package name.
                        File file = new File(GtcIdManager.getIdFilePath());
                        if (file.exists() || file.createNewFile()) {
                            fileOutputStream = new FileOutputStream(GtcIdManager.getIdFilePath());
                            // The id is turned into bytes with the decoded charset, then
                            // encrypted, so readCachedId() must decrypt and decode the same way.
                            fileOutputStream.write(CryptoUtil.encrypt(idToWrite.getBytes(StringDecoder.decode("").intern())));
                        }
                    }
                } catch (Throwable th2) {
                    // File errors, such as missing storage permission, are logged and ignored; the
                    // id stays saved in the config store either way.
                    DebugLog.info(th2);
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception th3) {
                            DebugLog.info(th3);
                        }
                    }
                    writeLock.unlock();
                }
            }
        });
    }

    /**
     * Returns null when no context is available. Otherwise it makes sure the folder under the
     * sdcard path exists and returns a file path named after this package plus a fixed suffix.
     */
    private static String getIdFilePath() {
        Context context = GtcProvider.context();
        String path = null;
        if (context != null) {
            File idsPath = new File(new StringBuilder().append(GtcProvider.getSdcardPath()).append(StringDecoder.decode("").intern()).toString());
            if (!idsPath.exists()) {
                idsPath.mkdirs();
            }
            path = idsPath.getAbsolutePath() + File.separator + context.getPackageName() + StringDecoder.decode("").intern();
        }
        return path;
    }

    /**
     * Checks the local database, then shared preferences, then the file cache, and stops at the
     * first non-empty value. An empty result is also stored in the memo, so the lookup runs again
     * on the next call.
     */
    private static String getLocalId() {
        if (TextUtils.isEmpty(localIdSource)) {
            Context context = GtcProvider.context();
            String localId = DatabaseCache.readDatabase(context);
            if (TextUtils.isEmpty(localId)) {
                localId = context.getSharedPreferences(StringDecoder.decode("").intern(), 0).getString(StringDecoder.decode("").intern(), null);
            }
            if (TextUtils.isEmpty(localId)) {
                localId = FileCache.readCache(context);
            }
            localIdSource = localId;
        }
        if (!TextUtils.isEmpty(localIdSource)) {
            return localIdSource;
        }
        // No stored id exists, so a new one is made: a fixed prefix, a digest of a random UUID,
        // the current time and the package name, and a hex suffix.
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern());
        long currentTimeMillis = System.currentTimeMillis();
        String packageName = GtcProvider.context().getPackageName();
        String randomString = UUID.randomUUID().toString();
        String separator = StringDecoder.decode("").intern();
        String digest = CryptoUtil.digest(randomString + separator + currentTimeMillis + separator + packageName);
        sb.append(digest);
        // The suffix is the character code of the digest's last character written in hex; for
        // example a final 'a' (code 97) adds "61".
        char lastHexDigit = digest.charAt(digest.length() - 1);
        if (lastHexDigit < 16) {
            sb.append(StringDecoder.decode("").intern());
        }
        generatedId = sb.append(Integer.toHexString(lastHexDigit)).toString();
        SdkConfigStore store = SdkConfigHolder.get().store;
        String newId = generatedId;
        // Saved under key 9 so that initialize() can pick it up again as store.localId on the next
        // start and skip making a new one.
        if (store.save(9, newId)) {
            store.localId = newId;
        }
        return generatedId;
    }

    /**
     * Returns null when the file is absent or when reading, decrypting or decoding fails, so
     * initialize() moves on to the local id.
     */
    private static String readCachedId() {
        String remoteId = null;
        if (!new File(getIdFilePath()).exists()) {
            return null;
        }
        byte[] data = new byte[1024];
        ByteArrayOutputStream bos = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(getIdFilePath());
            bos = new ByteArrayOutputStream();
            // Reads the whole file in chunks of up to 1024 bytes into the buffer stream before
            // decrypting, because decryption needs the complete ciphertext.
            while (true) {
                int read = fis.read(data);
                int temp = read;
                if (read == -1) {
                    break;
                }
                bos.write(data, 0, temp);
            }
            remoteId = new String(CryptoUtil.decrypt(bos.toByteArray()), StringDecoder.decode("").intern());
        } catch (Exception e) {
            DebugLog.info(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e2) {
                    DebugLog.info(e2);
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e3) {
                    DebugLog.info(e3);
                }
            }
        }
        return remoteId;
    }
}
