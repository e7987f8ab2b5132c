/*
 * Persists and recovers push-client state in small local files. saveInfo encrypts a record of
 * login time, secondary id, client id and a device description under GlobalState.cipherKey into
 * GlobalState.infoFilePath. readStoredId, readStoredLong and readSecondField decrypt a file with
 * that key to pull single fields back, while readStoredValue and loadJsonFiles decrypt similar
 * records from other paths, the first trying several candidate keys. scheduleWrite appends
 * throttled timestamps to a history file in the app's files directory, which readHistory turns
 * into formatted lines and clears when it grows old; both sides synchronize on one shared lock
 * object. readBytes and writeBytes are the raw file helpers the rest builds on, and most failures
 * are caught and logged or swallowed, so callers see null, zero or an empty string instead of an
 * exception.
 */
package com.igexin.push.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.base.codec.BytesCodec;
import com.igexin.base.core.crypto.CipherUtil;
import com.igexin.net.NetEngine;
import com.igexin.base.core.log.Logger2;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.CoreUtil;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.store.SettingsStore;
import com.igexin.push.task.BaseTask;
import com.igexin.sdk.main.SdkInitSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class FileStore {

    private static final String EMPTY_TEXT = "";
    private static final String BLANK_TEXT = "";
    private static String storedText = "";
    /**
     * Monitor shared by readHistory and writeToFilesDir so a read of the history file never
     * overlaps a truncate or append from a scheduled write thread.
     */
    private static final Object businessIdKey = new Object();

    /**
     * Returns true whenever no exception is thrown, even if delete reports false; the probe file
     * is created only when absent and is always removed afterwards.
     */
    public static boolean checkDeletable() {
        try {
            File file = new File(StringDecoder.decode("").intern());
            if (!file.exists()) {
                file.createNewFile();
            }
            file.delete();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Overwrites the info file completely, since the stream is opened without append;
     * readStoredId, readStoredLong and readSecondField depend on this record's field order and on
     * the same cipherKey.
     */
    public static void saveInfo() {
        String key = StringDecoder.decode("").intern();
        FileOutputStream fos = null;
        try {
            File info = new File(GlobalState.infoFilePath);
            // If the file neither exists nor can be created, nothing is written and the path is
            // only logged below.
            if (info.exists() || info.createNewFile()) {
                fos = new FileOutputStream(GlobalState.infoFilePath);
                String header = StringDecoder.decode("").intern() + GlobalState.infoHeader;
                long number = GlobalState.loginTime;
                String secondaryId = GlobalState.secondaryId;
                String primaryId = GlobalState.clientId;
                CoreUtil.Holder.getInstance();
                // The record is header plus login time, then secondary id, client id and the
                // device description, with the same separator between each of the last four parts.
                String info1 = header + number + key + secondaryId + key + primaryId + key + CoreUtil.describe(GlobalState.appContext);
                // Only the encrypted bytes reach disk, so a reader must decrypt with the same
                // GlobalState.cipherKey before splitting.
                byte[] encrypted = CipherUtil.encrypt(info1.getBytes(), GlobalState.cipherKey);
                fos.write(encrypted);
                return;
            }

            Logger2.log(StringDecoder.decode("").intern() + info.toString() + StringDecoder.decode("").intern());
        } catch (Exception e) {
            Logger2.log(StringDecoder.decode("").intern() + e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }

        }

    }

    /**
     * Returns null when the file is missing, when decryption or splitting fails, when fewer than
     * three fields come back, or when the third field equals the decoded placeholder.
     */
    public static String readStoredId() {
        String infoPath = GlobalState.infoFilePath;
        String storedId = null;

        try {
            byte[] data = readBytes(GlobalState.infoFilePath);
            if (data == null) {
                Logger2.log(StringDecoder.decode("").intern());
                return null;
            }

            String decrypted = new String(CipherUtil.decrypt(data, GlobalState.cipherKey));
            String[] fields = decrypted.split(StringDecoder.decode("").intern());
            // Needs at least three fields; in the layout saveInfo writes, index 2 follows the
            // secondary id.
            if (fields.length > 2) {
                storedId = fields[2];
                if (storedId != null && storedId.equals(StringDecoder.decode("").intern())) {
                    storedId = null;
                }
            }
        } catch (Exception e) {
        }

        Logger2.log(StringDecoder.decode("").intern() + storedId);
        return storedId;
    }

    /**
     * Does nothing when GlobalState.cachedContent is null; otherwise replaces the content file
     * with the cached string encoded in the charset named by the decoded key.
     */
    public static void writeContent() {
        String key = StringDecoder.decode("").intern();
        if (null == GlobalState.cachedContent) return;
        String businessId = GlobalState.contentFilePath;
        Logger2.log(StringDecoder.decode("").intern() + GlobalState.contentFilePath);
        // The write lock comes from a lock built here on each call, so it is held only by this
        // call.
        ReentrantReadWriteLock.WriteLock writeLock = (new ReentrantReadWriteLock()).writeLock();
        FileOutputStream fos = null;
        try {
            if (writeLock.tryLock()) {
                File info = new File(GlobalState.contentFilePath);
                // Returns without writing when the file is missing and cannot be created; the
                // finally block still runs.
                if (!info.exists() && !info.createNewFile()) {
                    Logger2.log(StringDecoder.decode("").intern() + info.toString() + StringDecoder.decode("").intern());
                    return;
                }

                fos = new FileOutputStream(GlobalState.contentFilePath);
                byte[] contentBytes = GlobalState.cachedContent.getBytes(key);
                String decoded = new String(contentBytes, key);
                fos.write(contentBytes);
                return;
            }
        } catch (Exception e) {
            Logger2.log(StringDecoder.decode("").intern() + e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            writeLock.unlock();
        }

    }

    /**
     * Reads the whole content file and decodes it with a charset name; a missing file or any
     * exception leaves the result null.
     */
    public static String readCachedString() {
        String prefix = StringDecoder.decode("").intern();
        String content = null;

        try {
            String businessId = GlobalState.contentFilePath;
            Logger2.log(prefix + GlobalState.contentFilePath);
            byte[] data = readBytes(GlobalState.contentFilePath);
            if (data == null) {
                Logger2.log(StringDecoder.decode("").intern());
                return content;
            }

            content = new String(data, StringDecoder.decode("").intern());
            Logger2.log(StringDecoder.decode("").intern() + content);
        } catch (Exception e) {
            Logger2.log(prefix + e.toString());
        }

        return content;
    }

    /**
     * Passing an empty string makes writeToFilesDir open the history file without append, which
     * truncates it to zero bytes.
     */
    public static void clearStore() {
        writeToFilesDir(GlobalState.appContext, "");
    }

    /**
     * Reads the history file under the shared monitor, then turns each stored timestamp into one
     * formatted line built from the current time, both ids, fixed fields and the stored time.
     */
    public static String readHistory() {
        String path = GlobalState.appContext.getFilesDir().getPath() + StringDecoder.decode("").intern();

        try {
            byte[] searchData = null;
            synchronized (businessIdKey) {
                searchData = readBytes(path);
            }
            if (searchData == null) {
                return null;
            }
            String content = new String(searchData);
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            // Drops the final character when the content ends with the marker, so the split below
            // sees no trailing separator.
            if (content.endsWith(StringDecoder.decode("").intern())) {
                content = content.substring(0, content.length() - 1);
            }

            String[] lines = content.split(StringDecoder.decode("").intern());
            // Expiry is checked only when there are more than 300 entries; 604800000 ms is seven
            // days, so for example 301 entries whose first is eight days old clear the file and
            // return null.
            if (lines.length > 300) {
                long firstTime = Long.parseLong(lines[0]);
                if (System.currentTimeMillis() - firstTime > 604800000L) {
                    clearStore();
                    return null;
                }
            }

            StringBuilder builder = new StringBuilder();
            for (String line : lines) {
                // Any entry that is not a plain long throws here, which the outer catch turns into
                // a cleared file and a null result.
                long time = Long.parseLong(line);
                Date triggerDate = new Date(time);
                String triggerStr = new SimpleDateFormat(StringDecoder.decode("").intern(),
                        Locale.getDefault()).format(triggerDate);
                // Formatted again for every line, so all lines carry the time of this call rather
                // than a stored receive time.
                String recvTime = new SimpleDateFormat(StringDecoder.decode("").intern(),
                        Locale.getDefault()).format(new Date());
                String info = recvTime + StringDecoder.decode("").intern() +
                        GlobalState.clientId + StringDecoder.decode("").intern() +
                        GlobalState.secondaryId + StringDecoder.decode("").intern() +
                        StringDecoder.decode("").intern() +
                        StringDecoder.decode("").intern() + triggerStr;
                builder.append(info).append(StringDecoder.decode("").intern());
            }

            // Removes the single character appended after the last line.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }

            return builder.toString();
        } catch (Throwable e) {
            Logger2.log(StringDecoder.decode("").intern() + e.toString());
            clearStore();
            return null;
        }
    }

    /**
     * Reads a file whose path is built around category and decrypts it with candidate keys in
     * order; the first decryption that matches the decoded pattern is split and its fourth field
     * is returned.
     */
    public static String readStoredValue(String category) {
        String value = null;

        try {
            String key = StringDecoder.decode("").intern() + category + StringDecoder.decode("").intern();
            byte[] data = readBytes(key);
            if (data == null) {
                return null;
            }
            String[] segments = null;
            List<String> keys = new ArrayList<>();
            String legacyKey = BytesCodec.encode(StringDecoder.decode("").intern());
            String modernKey = BytesCodec.encode("");
            // The extra seed key is tried first only when the current cipherKey equals either the
            // legacy or the modern encoded key and a seed is present.
            if (null != legacyKey && (legacyKey.equals(GlobalState.cipherKey) || GlobalState.cipherKey.equals(modernKey))) {
                if (!TextUtils.isEmpty(GlobalState.extraKeySeed)) {
                    keys.add(BytesCodec.encode(GlobalState.extraKeySeed));
                }
            }
            // After that the order is the current key, the modern key, another fixed encoded key,
            // the legacy key, and finally a key built from the cached device value when it is not
            // empty.
            keys.add(GlobalState.cipherKey);
            keys.add(modernKey);
            keys.add(BytesCodec.encode(StringDecoder.decode("").intern()));
            keys.add(legacyKey);
            String legacyValue = DeviceInfo.getCachedValueD();
            if (!TextUtils.isEmpty(legacyValue)) {
                keys.add(BytesCodec.encode(legacyValue));
            }
            String pattern = StringDecoder.decode("").intern();

            // The first key whose decrypted text matches the pattern is taken
            for (String decryptionKey : keys) {
                // An exception from any decryption leaves the loop; the outer catch then returns
                // null without trying the remaining keys.
                String decrypted = new String(CipherUtil.decrypt(data, decryptionKey));
                if (Pattern.matches(pattern, decrypted)) {
                    segments = decrypted.split(StringDecoder.decode("").intern());
                    break;
                }
            }
            // Needs at least four segments; a missing match, too few segments or the placeholder
            // value all give null.
            if (segments != null && segments.length > 3) {
                value = segments[3];
                if (value != null && value.equals(StringDecoder.decode("").intern())) {
                    value = null;
                }
            } else {
                value = null;
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Three outcomes: null when the file is missing, the empty-string default when decryption
     * fails or gives fewer than three fields, otherwise the second field, or null if it equals the
     * placeholder.
     */
    private static String readSecondField(String path) {
        String value = "";
        try {
            byte[] data = readBytes(path);
            if (data == null) {
                Logger2.log(StringDecoder.decode("").intern());
                return null;
            }

            String[] fields = new String(CipherUtil.decrypt(data, GlobalState.cipherKey)).split(StringDecoder.decode("").intern());
            if (fields.length > 2) {
                value = fields[1];
                if (value != null && value.equals(StringDecoder.decode("").intern())) {
                    value = null;
                }
            }
        } catch (Exception e) {
        }

        Logger2.log(StringDecoder.decode("").intern() + value);
        return value;
    }

    /**
     * Writes bytes to path, appending or truncating as asked; every failure, including a failed
     * close, is silently ignored.
     */
    public static void writeBytes(byte[] bytes, String path, boolean append) {
        FileOutputStream fos = null;

        try {
            File file = new File(path);
            fos = new FileOutputStream(file, append);
            fos.write(bytes);
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Ignores a null context or value; empty truncates the file, anything else is appended with a
     * trailing separator, all inside the shared monitor.
     */
    private static void writeToFilesDir(Context context, String value) {
        if (context != null && value != null) {
            final String path = context.getFilesDir().getPath() + StringDecoder.decode("").intern();
            synchronized (businessIdKey) {
                if (value.length() == 0) {
                    writeBytes(value.getBytes(), path, false);
                } else {
                    writeBytes((value + StringDecoder.decode("").intern()).getBytes(), path, true);
                }
            }
        }
    }

    /**
     * Adds a timestamp to the history file unless recording is off or the last accepted call was
     * under 1000 ms ago; for example calls at 5000 and 5600 ms store only 5000.
     */
    public static void scheduleWrite(final Context context) {
        if (!PushConfig.recordEnabled) {
            Object[] objects = new Object[0];
            Logger2.logFormat(StringDecoder.decode("").intern(), objects);
            return;
        }

        final long now = System.currentTimeMillis();
        if (now - GlobalState.lastWriteTime < 1000L) {
            Object[] objects = new Object[0];
            Logger2.logFormat(StringDecoder.decode("").intern(), objects);
            return;
        }
        // The time is recorded before the write runs, so the throttle counts accepted calls, not
        // completed writes.
        GlobalState.lastWriteTime = now;
        // Uses the network engine's task queue once it reports ready and a new plain thread before
        // then; either way the caller does not wait for the write.
        if (GlobalState.engineReady.get()) {
            NetEngine.getInstance().submit(new BaseTask() {
                @Override
                public final void execute() {
                    FileStore.writeToFilesDir(context, String.valueOf(now));
                }
            }, false, true);
        } else {
            (new Thread(new Runnable() {
                @Override
                public final void run() {
                    FileStore.writeToFilesDir(context, String.valueOf(now));
                }
            })).start();
        }

    }

    /**
     * Joins the app's external files directory for a decoded type with a decoded suffix.
     */
    public static String getExternalPath(Context context) {
        File externalDir = context.getExternalFilesDir(StringDecoder.decode("").intern());
        return externalDir + StringDecoder.decode("").intern();
    }

    /**
     * Skips 7 characters when the decrypted record contains the decoded marker and 20 otherwise,
     * then parses the digits up to the first separator, or the whole rest, as a long; any failure
     * returns 0.
     */
    public static long readStoredLong() {
        String key = GlobalState.infoFilePath;
        long result = 0L;

        try {
            byte[] data = readBytes(GlobalState.infoFilePath);
            if (data == null) {
                Logger2.log(StringDecoder.decode("").intern());
                return result;
            }

            String decrypted = new String(CipherUtil.decrypt(data, GlobalState.cipherKey));
            String rest = null;
            if (decrypted.contains(StringDecoder.decode("").intern())) {
                rest = decrypted.substring(7);
            } else {
                rest = decrypted.substring(20);
            }

            int separatorIndex = rest.indexOf(StringDecoder.decode("").intern());
            long parsed;
            if (separatorIndex >= 0) {
                parsed = Long.parseLong(rest.substring(0, separatorIndex));
            } else {
                parsed = Long.parseLong(rest);
            }

            result = parsed;
            if (parsed == 0L) {
                result = 0L;
            }
        } catch (Exception e) {
            Logger2.log(StringDecoder.decode("").intern() + e.toString());
        }

        Logger2.log(StringDecoder.decode("").intern() + result);
        return result;
    }

    /**
     * A package counts as installed only when the package manager returns its info; any exception
     * means false.
     */
    private static boolean isPackageInstalled(String pkg) {
        try {
            GlobalState.appContext.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String loadField(String path) {
        String value = readSecondField(path);
        return value;
    }

    /**
     * Returns null when the directory is missing or anything throws, including a failed close;
     * otherwise one JSON object per readable, decryptable matching file.
     */
    public static List<JSONObject> loadJsonFiles(String lastUpdate) {
        List<JSONObject> jsonList = new ArrayList<>();

        try {
            File file = new File(lastUpdate);
            if (!file.exists()) {
                return null;
            }

            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; ++i) {
                    File jsonFile = files[i];
                    // A file qualifies only if the marker appears after its first character and
                    // its name is none of the four excluded names.
                    if (jsonFile != null && jsonFile.isFile() &&
                            jsonFile.getName().indexOf(StringDecoder.decode("").intern()) > 0 &&
                            !jsonFile.getName().equals(StringDecoder.decode("").intern()) &&
                            !jsonFile.getName().equals(StringDecoder.decode("").intern()) &&
                            !jsonFile.getName().equals(StringDecoder.decode("").intern()) &&
                            !jsonFile.getName().equals(StringDecoder.decode("").intern())) {

                        jsonFile.getName();
                        // The package name is the file name with its last three characters
                        // removed.
                        String assetName = jsonFile.getName().substring(0,
                                jsonFile.getName().length() - 3);

                        // Files for packages that are not installed, and the file for this app's
                        // own package, are skipped.
                        if (isPackageInstalled(assetName) &&
                                !GlobalState.appContext.getPackageName().equals(assetName)) {

                            byte[] rawData = null;
                            FileInputStream input = null;
                            ByteArrayOutputStream output = null;

                            try {
                                input = new FileInputStream(jsonFile);
                                output = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
                                int len;
                                while ((len = input.read(buffer)) != -1) {
                                    output.write(buffer, 0, len);
                                }
                                rawData = output.toByteArray();
                            } catch (Exception e) {
                                Logger2.log(StringDecoder.decode("").intern() + assetName + StringDecoder.decode("").intern() + e.toString());
                            } finally {
                                if (input != null) {
                                    input.close();
                                }
                                if (output != null) {
                                    output.close();
                                }
                            }

                            if (rawData == null) {
                                Logger2.log(StringDecoder.decode("").intern() + assetName + StringDecoder.decode("").intern());
                            } else {
                                String decrypted = new String(CipherUtil.decrypt(rawData,
                                        GlobalState.cipherKey));
                                String[] fields = decrypted.split(StringDecoder.decode("").intern());
                                // Needs at least three decrypted fields; index 2 and index 1 are
                                // stored under two decoded keys, and entries whose put fails are
                                // silently left out.
                                if (fields.length > 2) {
                                    try {
                                        JSONObject entry = new JSONObject();
                                        entry.put(StringDecoder.decode("").intern(), fields[2]);
                                        entry.put(StringDecoder.decode("").intern(), fields[1]);
                                        jsonList.add(entry);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }

                }
            }

            return jsonList;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns null when the file does not exist or when reading throws; otherwise the full
     * contents, read in 1024-byte chunks.
     */
    public static byte[] readBytes(String path) {
        File file = new File(path);
        if (!file.exists()) {
            Logger2.log(StringDecoder.decode("").intern() + path + StringDecoder.decode("").intern());
            return null;
        }

        byte[] result = null;
        FileInputStream input = null;
        ByteArrayOutputStream output = null;

        try {
            input = new FileInputStream(path);
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }

            result = output.toByteArray();
        } catch (Exception e) {
            Logger2.log(StringDecoder.decode("").intern() + e.toString());
        } finally {
            IOUtils.close(input);
            IOUtils.close(output);
        }

        return result;
    }

    /**
     * Builds one line from the current time, both ids, a fixed field and suffix, all joined by the
     * same separator.
     */
    private static String buildLine(String suffix) {
        String datePattern = StringDecoder.decode("").intern();
        String timestamp = new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date());
        String separator = StringDecoder.decode("").intern();
        return timestamp + separator + GlobalState.clientId + separator + GlobalState.secondaryId + separator +
                StringDecoder.decode("").intern() +
                separator + suffix;
    }

    /**
     * A stored true flag always means not blocked; otherwise the result is the inverse of the init
     * switch.
     */
    public static boolean isInitBlocked(Context context) {
        SettingsStore store = SettingsStore.getInstance();
        boolean[] defaults = new boolean[0];
        if (store.getBoolean(StringDecoder.decode("").intern(), defaults)) {
            return false;
        } else {
            SdkInitSwitch initSwitch = new SdkInitSwitch(context);
            return !initSwitch.isSwitchOn();
        }
    }

    /**
     * Needs GlobalState.xorMask to be at least as long as the client id's bytes, or indexing past
     * its end throws.
     */
    public static void saveEncodedKey() {
        byte[] idBytes = GlobalState.clientId.getBytes();
        byte[] masked = new byte[idBytes.length];

        // Each byte is masked with the matching byte of the XOR mask
        for (int i = 0; i < idBytes.length; ++i) {
            masked[i] = (byte) (idBytes[i] ^ GlobalState.xorMask[i]);
        }

        SettingsStore store = SettingsStore.getInstance();
        // Flag 0 is Base64.DEFAULT, which wraps long output and ends with a newline.
        String encoded = Base64.encodeToString(masked, 0);
        store.putString(StringDecoder.decode("").intern(), encoded);
    }

}
