/*
 * Keeps the push client's persistent settings in one SQLite key/value table, where each row's
 * integer key picks a field of GlobalState. load() runs at startup. It first gets the cipher key,
 * then applies every row and decrypts the rows stored as blobs. Then it fills in missing values
 * (login time, client id, random key, alias, device id) from FileStore or by making new ones, and
 * writes them back. After that, each setter updates GlobalState at once and queues a DbTask on
 * NetEngine to persist the row, while save() writes the core identity rows synchronously on the
 * database it is given.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.BytesCodec;
import com.igexin.base.core.crypto.CipherUtil;
import com.igexin.base.core.log.Logger2;
import com.igexin.net.NetEngine;
import com.igexin.push.cmd.ClientManager;
import com.igexin.push.core.GlobalState;
import com.igexin.push.network.state.ConnectionTimer;
import com.igexin.push.network.state.detect.HostDetector;
import com.igexin.push.task.DbTask;
import com.igexin.push.util.DeviceInfo;
import com.igexin.push.util.FileStore;
import com.igexin.push.util.NetworkCheck;

import java.util.Random;
import java.util.UUID;

public class SettingsStore implements DataStore {
    /**
     * Integer row keys in the settings table. Which ones are read as decrypted blobs and which as
     * plain text is decided by the key list in load(), so a new key must be added there as well as
     * to the switch.
     */
    private static final int KEY_TIME = 1;
    private static final int KEY_NAME = 2;
    private static final int KEY_DEVICE = 3;
    private static final int KEY_FLAG = 4;
    private static final int KEY_Q = 11;
    private static final int KEY_R = 12;
    private static final int KEY_COUNT = 6;
    private static final int KEY_ENABLED = 40;
    private static final int KEY_T = 13;
    private static final int KEY_U = 15;
    private static final int KEY_V = 16;
    private static final int KEY_AM = 14;
    private static final int KEY_AN = 21;
    private static final int KEY_AO = 23;
    private static final int KEY_AP = 22;
    private static final int KEY_AQ = 31;
    private static final int KEY_AR = 30;
    private static final int KEY_AS = 49;
    private static final int KEY_AT = 50;
    private static final int KEY_AW = 47;
    private static final int KEY_E = 19;
    private static final int KEY_G = 46;
    private static final int KEY_H = 48;
    private static final int KEY_KEY = 25;
    private static final int KEY_LIMIT = 8;
    private static final int KEY_S = 32;
    private static final int KEY_X = 17;
    private static final int KEY_Z = 18;
    private static final int KEY_Z_TEXT = 51;
    private static final int KEY_E3_TEXT = 52;
    private static final int KEY_ID = 20;

    /**
     * Volatile so the double-checked locking in getInstance() never hands out a partly built
     * instance.
     */
    private static volatile SettingsStore instance = null;

    /**
     * When true, load() ends by rewriting the key, login time, client id, alias, device id, gKey,
     * zText and hKey rows and then clears the flag. Only reloadFromDatabase sets it here, but it
     * is public, so any caller can request the rewrite.
     */
    public boolean dirty;

    private SettingsStore() {
    }

    /**
     * Lazy singleton. The unlocked first check avoids taking the class lock after creation, and
     * the second check under the lock stops two threads that both saw null from each making a
     * store.
     */
    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }

    /**
     * Prefix concatenated before log messages.
     */
    public static final String EMPTY = "";

    /**
     * Reads the value column of the single row whose selection is a decoded prefix followed by k,
     * and decrypts it with GlobalState.cipherKey. It returns null when there is no row or when the
     * query or decryption throws, so callers cannot tell a missing row from a bad one.
     * GlobalState.cipherKey must be loaded first.
     */
    public static byte[] loadBlob(SQLiteDatabase db, int k) {
        Cursor cursor = null;
        try {
            String col = StringDecoder._se_v1("").intern();
            String selection = new StringBuilder(StringDecoder._se_v1("").intern()).append(k).toString();
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{col}, selection, null, null, null, null);
            // Only the first matching row is used.
            if (cursor != null && cursor.moveToFirst()) {
                byte[] encrypted = cursor.getBlob(cursor.getColumnIndex(col));
                return CipherUtil.decrypt(encrypted, GlobalState.cipherKey);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
        // Reached on no row and on any swallowed exception.
        return null;
    }

    /**
     * Inserts or overwrites the row for k through replace(). The bytes are stored exactly as
     * given, so the caller picks the encoding: encodeBytes in the setters, CipherUtil.encrypt in
     * save().
     */
    public static void saveBlob(SQLiteDatabase db, int k, byte[] v) {
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder._se_v1("").intern(), k);
        cv.put(StringDecoder._se_v1("").intern(), v);
        db.replace(StringDecoder._se_v1("").intern(), null, cv);
    }

    /**
     * Sets login time and client id outright, but sets the alias only when none is held yet, so an
     * existing alias survives. It then queues flush() to persist all three.
     */
    private boolean updateIdentity(String clientId, String alias, long loginTime) {
        GlobalState.loginTime = loginTime;
        if (TextUtils.isEmpty(GlobalState.alias)) {
            GlobalState.alias = alias;
        }
        GlobalState.clientId = clientId;
        return flush();
    }

    /**
     * Same single-row lookup as loadBlob, but returns the column as text with no decryption. It
     * returns null on no row or any exception.
     */
    public static String loadString(SQLiteDatabase db, int k) {
        Cursor cursor = null;
        try {
            String col = StringDecoder._se_v1("").intern();
            String selection = new StringBuilder(StringDecoder._se_v1("").intern()).append(k).toString();
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{col}, selection, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(col));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Text counterpart of saveBlob: it replaces the row for k with a string value. Callers such as
     * setAlias and setH can pass null.
     */
    static void saveString(SQLiteDatabase db, int k, String v) {
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder._se_v1("").intern(), k);
        cv.put(StringDecoder._se_v1("").intern(), v);
        db.replace(StringDecoder._se_v1("").intern(), null, cv);
    }

    /**
     * Reads the stored cipher key and decrypts it with a key derived from the package name, which
     * matches how load() and save() encrypt KEY_KEY. If that fails or no row exists, it derives a
     * key from GlobalState.seed, or from a decoded constant when the seed is null. Every later
     * loadBlob and blob decryption in load() depends on this running first.
     */
    public static void loadCipherKey(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            String col = StringDecoder._se_v1("").intern();
            String selection = StringDecoder._se_v1("").intern();
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{col}, selection,
                    new String[]{StringDecoder._se_v1("").intern()}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] encrypted = cursor.getBlob(cursor.getColumnIndex(col));
                // The decrypted bytes become a String with the platform default charset.
                byte[] clear = CipherUtil.decrypt(encrypted, BytesCodec.derive(GlobalState.context.getPackageName()));
                GlobalState.cipherKey = new String(clear);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
        // Also covers decryption that throws, because the catch above leaves cipherKey untouched.
        if (GlobalState.cipherKey == null) {
            String s = GlobalState.seed == null ? StringDecoder._se_v1("").intern() : GlobalState.seed;
            GlobalState.cipherKey = BytesCodec.derive(s);
        }
        Logger2.log(EMPTY + StringDecoder._se_v1("").intern());
    }

    /**
     * Does the same field-by-field restore as the small loadX helpers below, but first marks the
     * store dirty and reloads the cipher key. A load() after this will rewrite the core rows.
     */
    private void reloadFromDatabase(SQLiteDatabase db) {
        dirty = true;
        loadCipherKey(db);
        byte[] timeBytes = loadBlob(db, KEY_TIME);
        String empty = StringDecoder._se_v1("").intern();
        if (timeBytes != null) {
            try {
                String timeText = new String(timeBytes);
                // A login time that is not numeric is dropped silently, and the previous loginTime
                // stays.
                GlobalState.loginTime = timeText.equals(empty) ? 0L : Long.parseLong(timeText);
            } catch (Exception ignored) {
            }
            Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + GlobalState.loginTime);
        }
        byte[] idBytes = loadBlob(db, KEY_ID);
        if (idBytes != null) {
            String id = new String(idBytes);
            // The decoded sentinel value here, and in the text fields below, means no value and is
            // turned into null in GlobalState.
            if (id.equals(empty)) {
                id = null;
            }
            GlobalState.clientIdBackup = id;
            GlobalState.clientId = id;
            Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + id);
        }
        String device = loadString(db, KEY_DEVICE);
        if (!TextUtils.isEmpty(device)) {
            GlobalState.deviceId = device.equals(empty) ? null : device;
        }
        String aliasText = loadString(db, KEY_NAME);
        if (!TextUtils.isEmpty(aliasText)) {
            GlobalState.alias = aliasText.equals(empty) ? null : aliasText;
        }
        String gText = loadString(db, KEY_G);
        if (!TextUtils.isEmpty(gText)) {
            GlobalState.gKey = gText.equals(empty) ? null : gText;
        }
        String hText = loadString(db, KEY_H);
        if (!TextUtils.isEmpty(hText)) {
            GlobalState.hKey = hText.equals(empty) ? null : hText;
        }
        String zValue = loadString(db, KEY_Z_TEXT);
        if (!TextUtils.isEmpty(zValue)) {
            GlobalState.zText = !zValue.equals(empty) ? zValue : null;
        }
    }

    /**
     * Each of the following small loaders restores one field. An empty or missing row leaves the
     * field unchanged, and the sentinel string clears it to null.
     */
    private static void loadAlias(SQLiteDatabase db) {
        String s = loadString(db, KEY_NAME);
        if (!TextUtils.isEmpty(s)) {
            GlobalState.alias = s.equals(StringDecoder._se_v1("").intern()) ? null : s;
        }
    }

    private static void loadZText(SQLiteDatabase db) {
        String s = loadString(db, KEY_Z_TEXT);
        if (!TextUtils.isEmpty(s)) {
            GlobalState.zText = s.equals(StringDecoder._se_v1("").intern()) ? null : s;
        }
    }

    private static void loadGKey(SQLiteDatabase db) {
        String s = loadString(db, KEY_G);
        if (!TextUtils.isEmpty(s)) {
            GlobalState.gKey = s.equals(StringDecoder._se_v1("").intern()) ? null : s;
        }
    }

    private static void loadHKey(SQLiteDatabase db) {
        String s = loadString(db, KEY_H);
        if (!TextUtils.isEmpty(s)) {
            GlobalState.hKey = s.equals(StringDecoder._se_v1("").intern()) ? null : s;
        }
    }

    private static void loadDeviceId(SQLiteDatabase db) {
        String s = loadString(db, KEY_DEVICE);
        if (!TextUtils.isEmpty(s)) {
            GlobalState.deviceId = s.equals(StringDecoder._se_v1("").intern()) ? null : s;
        }
    }

    /**
     * Same parsing as in reloadFromDatabase: the sentinel gives 0, a parse failure keeps the old
     * value, and the log line is written whenever a row was found.
     */
    private static void loadLoginTime(SQLiteDatabase db) {
        byte[] bs = loadBlob(db, KEY_TIME);
        if (bs != null) {
            try {
                String s = new String(bs);
                GlobalState.loginTime = s.equals("") ? 0L : Long.parseLong(s);
            } catch (Exception ignored) {
            }
            Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + GlobalState.loginTime);
        }
    }

    /**
     * Sets both clientId and clientIdBackup to the same String, which load() later compares
     * against.
     */
    private static void loadClientId(SQLiteDatabase db) {
        byte[] bs = loadBlob(db, KEY_ID);
        if (bs != null) {
            String s = new String(bs);
            if (s.equals(StringDecoder._se_v1("").intern())) {
                s = null;
            }
            GlobalState.clientIdBackup = s;
            GlobalState.clientId = s;
            Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + s);
        }
    }

    /**
     * Full startup restore in four stages: load the cipher key, apply every stored row, fill or
     * repair missing identity fields from FileStore or new values, and optionally rewrite the core
     * rows when dirty. The fill stages write straight to db, not through NetEngine, so they run on
     * the caller's thread.
     */
    @Override
    public final void load(SQLiteDatabase db) {
        Cursor cursor = null;
        String empty = StringDecoder._se_v1("").intern();
        // Must come before the query, since blob rows are decrypted with GlobalState.cipherKey
        // inside the loop.
        loadCipherKey(db);
        try {
            // Selects two columns from every row. Column 0 is read as the int key and column 1 as
            // the value.
            cursor = db.query(StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern()}, null, null, null, null,
                    StringDecoder._se_v1("").intern());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows whose key matches no case, including KEY_KEY, are read and then ignored
                    // by the default branch.
                    int key = cursor.getInt(0);
                    byte[] vBlob = null;
                    String vText = null;
                    try {
                        // 以下键的值以加密 blob 存储
                        if (key == KEY_TIME
                                || key == KEY_AM
                                || key == KEY_E
                                || key == KEY_ID
                                || key == KEY_KEY
                                || key == KEY_AP
                                || key == KEY_AO
                                || key == KEY_AQ
                                || key == KEY_AR
                                || key == KEY_AS
                                || key == KEY_AT
                        ) {
                            // A null blob is left null so the row is skipped below, not handed to
                            // decrypt.
                            vBlob = cursor.getBlob(1);
                            if (vBlob != null) vBlob = CipherUtil.decrypt(vBlob, GlobalState.cipherKey);
                        } else {
                            vText = cursor.getString(1);
                        }
                    } catch (Throwable t) {
                        // A row that cannot be read or decrypted is logged and skipped, and the
                        // scan goes on with the next row.
                        Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + t.toString());
                        continue;
                    }
                    // A SQL NULL in either column form skips the row, so the switch can treat
                    // vBlob or vText as non-null for its own kind of key.
                    if (vBlob == null && vText == null) continue;

                    // Only KEY_TIME catches its own number format error. A bad number in any other
                    // numeric case throws out of the while loop to the outer catch, so the rows
                    // after it are not applied, although the fallback steps still run.
                    switch (key) {
                        case KEY_TIME:
                            String s = new String(vBlob);
                            try {
                                // A login time that cannot be parsed resets to 0, and the
                                // FileStore fallback below then gets a chance to supply one.
                                GlobalState.loginTime = s.equals(empty) ? 0L : Long.parseLong(s);
                            } catch (Exception e) {
                                GlobalState.loginTime = 0L;
                            }
                            break;

                        case KEY_NAME:
                            GlobalState.alias = vText.equals(empty) ? null : vText;
                            break;

                        case KEY_DEVICE:
                            GlobalState.deviceId = vText.equals(empty) ? null : vText;
                            break;

                        case KEY_U:
                            // The sentinel leaves enabled as it was, so only a real stored value
                            // can change it.
                            if (!vText.equals(empty)) {
                                GlobalState.enabled = Boolean.parseBoolean(vText);
                            }
                            break;

                        case KEY_COUNT:
                            GlobalState.counterN = vText.equals(empty) ? 0L : Long.parseLong(vText);
                            break;

                        case KEY_Q:
                            GlobalState.seqQ = vText.equals(empty) ? 0L : Long.parseLong(vText);
                            break;

                        case KEY_ENABLED:
                            // Anything other than the text "true" (ignoring case) turns host
                            // detection off, and a true value starts HostDetector at once, during
                            // load.
                            boolean detect = !vText.equals(empty) && Boolean.parseBoolean(vText);
                            ClientManager.Holder.getInstance().detectEnabled = detect;
                            Logger2.log(StringDecoder._se_v1("").intern().concat(String.valueOf(detect)));
                            if (detect) {
                                HostDetector.getInstance().start();
                            }
                            break;

                        case KEY_R:
                            GlobalState.seqR = vText.equals(empty) ? 0L : Long.parseLong(vText);
                            break;

                        case KEY_T:
                            GlobalState.tag = vText.equals(empty) ? null : vText;
                            break;

                        case KEY_LIMIT:
                            GlobalState.lastSync = vText.equals(empty) ? 0L : Long.parseLong(vText);
                            break;

                        case KEY_AN:
                            GlobalState.loginCount = vText.equals(empty) ? 0L : Long.parseLong(vText);
                            break;

                        case KEY_E:
                            GlobalState.host = new String(vBlob);
                            GlobalState.host = GlobalState.host.equals(empty) ? null : GlobalState.host;
                            break;

                        case KEY_AM:
                            GlobalState.randomKey = new String(vBlob);
                            break;

                        case KEY_Z:
                            GlobalState.dailySendCount = vText.equals(empty) ? 0 : Integer.parseInt(vText);
                            break;

                        case KEY_X:
                            GlobalState.xField = vText.equals(empty) ? null : vText;
                            break;

                        case KEY_ID:
                            GlobalState.clientIdBackup = new String(vBlob);
                            GlobalState.clientIdBackup = GlobalState.clientIdBackup.equals(empty) ? null : GlobalState.clientIdBackup;
                            GlobalState.clientId = GlobalState.clientIdBackup; // 引用赋值，不额外分配
                            break;

                        case KEY_V:
                            GlobalState.vValue = vText.equals(empty) ? 0L : Long.parseLong(vText);
                            break;

                        case KEY_FLAG:
                            // Unlike the other flags, the sentinel means true here: active is
                            // false only when the stored text parses as false.
                            GlobalState.active = vText.equals(empty) || Boolean.parseBoolean(vText);
                            break;

                        case KEY_S:
                            GlobalState.sValue = vText.equals(empty) ? 0L : Long.parseLong(vText);
                            break;

                        case KEY_AR:
                            GlobalState.secretA = new String(vBlob);
                            GlobalState.secretA = GlobalState.secretA.equals(empty) ? null : GlobalState.secretA;
                            Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + GlobalState.secretA);
                            break;

                        case KEY_AQ:
                            GlobalState.secretB = new String(vBlob);
                            GlobalState.secretB = GlobalState.secretB.equals(empty) ? null : GlobalState.secretB;
                            Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + GlobalState.secretB);
                            break;

                        case KEY_AO:
                            GlobalState.secondaryB = new String(vBlob);
                            GlobalState.secondaryB = GlobalState.secondaryB.equals(empty) ? null : GlobalState.secondaryB;
                            Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + GlobalState.secondaryB);
                            break;

                        case KEY_AP:
                            GlobalState.secondaryA = new String(vBlob);
                            GlobalState.secondaryA = GlobalState.secondaryA.equals(empty) ? null : GlobalState.secondaryA;
                            Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + GlobalState.secondaryA);
                            break;

                        case KEY_G:
                            GlobalState.gKey = vText.equals(empty) ? null : vText;
                            break;

                        case KEY_H:
                            GlobalState.hKey = vText.equals(empty) ? null : vText;
                            break;

                        case KEY_AS:
                            GlobalState.tokenA = new String(vBlob);
                            GlobalState.tokenA = GlobalState.tokenA.equals(empty) ? null : GlobalState.tokenA;
                            Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + GlobalState.tokenA);
                            break;

                        case KEY_AT:
                            GlobalState.tokenB = new String(vBlob);
                            GlobalState.tokenB = GlobalState.tokenB.equals(empty) ? null : GlobalState.tokenB;
                            Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + GlobalState.tokenB);
                            break;

                        case KEY_Z_TEXT:
                            GlobalState.zText = vText.equals(empty) ? null : vText;
                            break;

                        case KEY_AW:
                            GlobalState.mode = vText.equals(empty) ? 0 : Integer.parseInt(vText);
                            break;

                        case KEY_E3_TEXT:
                            GlobalState.e3Text = empty.equals(vText) ? null : vText;
                            break;

                        default:
                            break;
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }

        // —— 兜底校验/派生 —— //
        if (GlobalState.loginTime == 0) {
            // A login time that is missing or zero is recovered from FileStore and written back as
            // a blob, so the next load finds it in the database.
            long t = FileStore.readStoredLong();
            if (t != 0) {
                GlobalState.loginTime = t;
                SettingsStore.saveBlob(db, KEY_TIME,
                        encodeBytes(String.valueOf(GlobalState.loginTime)));
            }
        }

        // A missing client id is restored from FileStore the same way, and both id fields get the
        // recovered value.
        if (GlobalState.clientId == null) {
            String id = FileStore.readStoredId();
            if (id != null) {
                GlobalState.clientIdBackup = id;
                GlobalState.clientId = id;
                SettingsStore.saveBlob(db, KEY_ID,
                        encodeBytes(GlobalState.clientId));
            }
        }

        // Only when no id could be found anywhere but a login time exists: the backup id is
        // derived from the login time, and GlobalState.updateLoginTime is called before the client
        // id row is written.
        if (GlobalState.clientId == null && GlobalState.loginTime != 0) {
            GlobalState.clientIdBackup = BytesCodec.derive(String.valueOf(GlobalState.loginTime));
            GlobalState.updateLoginTime(GlobalState.loginTime);
            SettingsStore.saveBlob(db, KEY_ID,
                    encodeBytes(GlobalState.clientId));
        }

        String clientId_ = GlobalState.clientId;
        // The id is repaired when it equals a decoded constant, or when it is non-null and fails
        // to match a decoded regular expression. A null id passes this check.
        if (StringDecoder._se_v1("").intern().equals(clientId_) || (GlobalState.clientId != null && !GlobalState.clientId.matches(StringDecoder._se_v1("").intern()))) {
            // With a login time on hand, setLoginTime queues a rewrite of both time and id, and
            // the backup is aligned to the current id. Without one, the identity is reset to the
            // sentinel id and login time 0.
            if (GlobalState.loginTime != 0) {
                getInstance().setLoginTime(GlobalState.loginTime);
                GlobalState.clientIdBackup = GlobalState.clientId; // 引用赋值
                FileStore.saveEncodedKey();
            } else {
                GlobalState.clientIdBackup = null;
                GlobalState.clientId = empty;
                GlobalState.loginTime = 0;
            }
        }

        // Makes a new random key once when none was stored and saves it, so later loads reuse it.
        if (TextUtils.isEmpty(GlobalState.randomKey) || empty.equals(GlobalState.randomKey)) {
            GlobalState.randomKey = BytesCodec.randomString();
            SettingsStore.saveBlob(db, KEY_AM, encodeBytes(GlobalState.randomKey));
        }

        String cName = FileStore.readCachedString();
        // The cached FileStore string is adopted as the alias only when it is longer than 5
        // characters. For example, "abcdef" (6) is taken and "abcde" (5) is not. syncFileStore and
        // setAlias use the same threshold.
        if (GlobalState.alias == null && cName != null && cName.length() > 5) {
            GlobalState.alias = cName;
            SettingsStore.saveString(db, KEY_NAME, GlobalState.alias);
        }

        // A device id that is still missing is generated and saved at once, so it stays stable
        // across restarts.
        if (GlobalState.deviceId == null) {
            generateDeviceId();
            SettingsStore.saveString(db, KEY_DEVICE, GlobalState.deviceId);
        }

        if (dirty) {
            dirty = false;

            // Writes the cipher key encrypted with the package-name key, which loadCipherKey can
            // reverse.
            if (!TextUtils.isEmpty(GlobalState.cipherKey)) {
                SettingsStore.saveBlob(db, KEY_KEY,
                        CipherUtil.encrypt(GlobalState.cipherKey.getBytes(),
                                BytesCodec.derive(GlobalState.context.getPackageName())));
            }
            if (GlobalState.loginTime != 0) SettingsStore.saveBlob(db, KEY_TIME, encodeBytes(String.valueOf(GlobalState.loginTime)));
            if (!TextUtils.isEmpty(GlobalState.clientId))
                SettingsStore.saveBlob(db, KEY_ID, encodeBytes(GlobalState.clientId));
            // The alias is rewritten only when it is longer than 5 characters, the same threshold
            // used for the FileStore alias above.
            if (!TextUtils.isEmpty(GlobalState.alias) && GlobalState.alias.length() > 5) SettingsStore.saveString(db, KEY_NAME, GlobalState.alias);
            if (!TextUtils.isEmpty(GlobalState.deviceId)) SettingsStore.saveString(db, KEY_DEVICE, GlobalState.deviceId);
            if (!TextUtils.isEmpty(GlobalState.gKey)) SettingsStore.saveString(db, KEY_G, GlobalState.gKey);
            if (!TextUtils.isEmpty(GlobalState.zText)) SettingsStore.saveString(db, KEY_Z_TEXT, GlobalState.zText);
            if (!TextUtils.isEmpty(GlobalState.hKey)) SettingsStore.saveString(db, KEY_H, GlobalState.hKey);

        }
    }

    /**
     * Builds GlobalState.deviceId as prefix + random part + separator + current millis. A seed
     * longer than 8 characters is the random part. Otherwise below API 26 a cached DeviceInfo
     * value is used, and from API 26 a hash of 15 random digits, the salt and a random UUID, with
     * plain random digits if hashing throws.
     */
    public static void generateDeviceId() {
        String rand = GlobalState.seed;

        // A seed of 8 characters or fewer is treated as absent. For example, a 9-character seed is
        // used as is and an 8-character one is not.
        if (TextUtils.isEmpty(rand) || rand.length() <= 8) {
            if (android.os.Build.VERSION.SDK_INT < 26) {
                rand = new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(DeviceInfo.getCachedValueE()).toString();
            } else {
                try {
                    // The UUID and random digits make every call give a different id, so callers
                    // must persist the result to keep it stable.
                    String ks = randomDigits() + GlobalState.salt + java.util.UUID.randomUUID();
                    rand = new StringBuilder(StringDecoder._se_v1("").intern())
                            .append(BytesCodec.derive(ks)).toString();
                } catch (Throwable t) {
                    Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + t.toString());
                    rand = new StringBuilder(StringDecoder._se_v1("").intern())
                            .append(randomDigits()).toString();
                }
            }
        }
        // The millisecond timestamp comes last, so ids made in different milliseconds differ even
        // with the same random part.
        String t = String.valueOf(System.currentTimeMillis());
        GlobalState.deviceId = new StringBuilder(StringDecoder._se_v1("").intern())
                .append(rand)
                .append(StringDecoder._se_v1("").intern())
                .append(t)
                .toString();


        // 长度控制
        if (GlobalState.deviceId.length() >= 64) {
            // Ids of 64 characters or more are cut to their first 62 characters, so a 70-character
            // id loses its last 8, which may include part or all of the timestamp. A 63-character
            // id is kept whole.
            try {
                GlobalState.deviceId = GlobalState.deviceId.substring(0, 62);
            } catch (Throwable t2) {
                Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + t2.toString());
            }
        }
    }

    /**
     * Changes lastSync only when the value differs and returns the submit result. An equal value
     * returns false and queues nothing.
     */
    private boolean setLastSync(long value) {
        if (value != GlobalState.lastSync) {
            GlobalState.lastSync = value;
            // The task reads GlobalState.lastSync when it runs, not when it was queued, so a later
            // change made before it runs is the value written.
            return NetEngine.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.saveString(database, KEY_LIMIT, String.valueOf(GlobalState.lastSync));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Unlike setLastSync, this returns true whenever the value changed, whatever submit returned.
     */
    private boolean setSeqR(long value) {
        if (GlobalState.seqR != value) {
            GlobalState.seqR = value;
            NetEngine.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.saveString(database, KEY_R, String.valueOf(GlobalState.seqR));
                }
            }, false, true);
            return true;
        }
        return false;
    }

    /**
     * Always queues a write, even for an unchanged value. The task saves the captured argument,
     * not the GlobalState field.
     */
    private boolean setE3Text(final String value) {
        GlobalState.e3Text = value;
        return NetEngine.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_E3_TEXT, value);
            }
        }, false, true);
    }

    /**
     * Queues a write of the current cipher key, encrypted with the package-name key as
     * loadCipherKey expects. GlobalState.cipherKey must be non-null when the task runs.
     */
    private void persistCipherKey() {
        NetEngine.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.saveBlob(database, KEY_KEY,
                        CipherUtil.encrypt(GlobalState.cipherKey.getBytes(),
                                BytesCodec.derive(GlobalState.context.getPackageName())));
            }
        }, false, true);
    }

    /**
     * Persists vValue only on change. The task reads the field at run time.
     */
    private boolean setVValue(long value) {
        if (GlobalState.vValue != value) {
            GlobalState.vValue = value;
            return NetEngine.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.saveString(database, KEY_V, String.valueOf(GlobalState.vValue));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Encodes a string's bytes with NetworkCheck.encode for blob rows. A null argument throws
     * before anything is written.
     */
    private static byte[] encodeBytes(String v) {
        return NetworkCheck.encode(v.getBytes());
    }

    /**
     * Runs inside flush's task. It saves FileStore info and rewrites the cached content when the
     * cached string is missing or 5 characters or fewer, the length below which load() would not
     * adopt it as an alias.
     */
    private static void syncFileStore() {
        FileStore.saveInfo();
        String cName = FileStore.readCachedString();
        if (cName == null || cName.length() <= 5) {
            FileStore.writeContent();
        }
    }

    /**
     * Persists sValue only on change and returns false when nothing was queued.
     */
    private boolean setSValue(long value) {
        if (GlobalState.sValue != value) {
            GlobalState.sValue = value;
            return NetEngine.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.saveString(database, KEY_S, String.valueOf(GlobalState.sValue));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Null or empty hosts are rejected without touching GlobalState. Other values are stored as an
     * encoded blob under KEY_E.
     */
    private boolean setHost(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        GlobalState.host = value;
        return NetEngine.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.saveBlob(database, KEY_E, encodeBytes(GlobalState.host));
            }
        }, false, true);
    }

    /**
     * Returns 15 decimal digits, each from 0 to 9, from a generator seeded with the absolute value
     * of a random long.
     */
    private static String randomDigits() {
        StringBuilder sb = new StringBuilder();
        long seed = new Random().nextLong();
        Random r = new Random(Math.abs(seed));
        for (int i = 0; i < 15; i++) sb.append(r.nextInt(10));
        return sb.toString();
    }

    /**
     * Always sets and queues, with no equality check. The task writes whatever zText holds when it
     * runs.
     */
    private boolean setZ(final String v) {
        GlobalState.zText = v;
        return NetEngine.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_Z_TEXT, GlobalState.zText);
            }
        }, false, true);
    }

    /**
     * Replaces the device id with a newly generated one, queues its save, then clears the login
     * identity. It also resets the failure count and stamps the connection timer's reset time, so
     * connection logic measures from this point.
     */
    private static void regenerateDeviceId() {
        Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + GlobalState.clientId);
        GlobalState.deviceId = null;
        generateDeviceId();
        SettingsStore store = getInstance();
        String id = GlobalState.deviceId;
        store.saveDeviceIdAsync(id);
        // clearIdentity queues its own flush, so the device id write and the identity reset go as
        // separate tasks.
        getInstance().clearIdentity();
        GlobalState.failCount = 0;
        ConnectionTimer.getInstance().lastResetTime = SystemClock.elapsedRealtime();
    }

    /**
     * A null value throws on equals. An unchanged tag returns false, and a changed one returns
     * true whatever submit returns.
     */
    private boolean setTag(String value) {
        if (!value.equals(GlobalState.tag)) {
            GlobalState.tag = value;
            NetEngine.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.saveString(database, KEY_T, GlobalState.tag);
                }
            }, false, true);
            return true;
        }
        return false;
    }

    /**
     * Writes the id captured at call time, so a later change to GlobalState.deviceId does not
     * alter what this task saves.
     */
    private boolean saveDeviceIdAsync(final String id) {
        return NetEngine.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_DEVICE, id);
            }
        }, false, true);
    }

    /**
     * Sets dailySendCount (the KEY_Z row that load() reads back) and always queues its save.
     */
    public final boolean setMaxRetry(int val) {
        GlobalState.dailySendCount = val;
        class SaveRetryLimitTask extends DbTask {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_Z, String.valueOf(GlobalState.dailySendCount));
            }
        }
        return NetEngine.getInstance().submit(new SaveRetryLimitTask(), false, true);
    }

    /**
     * GlobalState.updateLoginTime runs first, and the task then writes both the time and the
     * client id plus FileStore info, so they stay paired on disk.
     */
    public final boolean setLoginTime(long s) {
        GlobalState.updateLoginTime(s);
        return NetEngine.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                // encodeBytes would give the same bytes, since it also applies NetworkCheck.encode
                // to the string's bytes.
                SettingsStore.saveBlob(database, KEY_TIME, NetworkCheck.encode(String.valueOf(GlobalState.loginTime).getBytes()));
                SettingsStore.getInstance();
                SettingsStore.saveBlob(database, KEY_ID, encodeBytes(GlobalState.clientId));
                FileStore.saveInfo();
            }
        }, false, true);
    }

    /**
     * Sets the alias in memory, then persists it and refreshes FileStore's cached content when
     * that cache holds 5 characters or fewer.
     */
    public final boolean setAlias(String s) {
        GlobalState.alias = s;

        class AliasTask extends DbTask {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                saveString(database, KEY_NAME, GlobalState.alias);

                String cName = FileStore.readCachedString();
                if (cName == null || cName.length() <= 5) {
                    FileStore.writeContent();
                }

            }
        }
        return NetEngine.getInstance().submit(new AliasTask(), false, true);
    }

    /**
     * part chooses the secretB/KEY_AQ slot when true and secretA/KEY_AR when false. Empty input or
     * a value equal to the current one returns false. The sentinel becomes null in memory, but the
     * raw argument is what gets persisted.
     */
    public final boolean setSecret(final String v, final boolean part) {
        if (TextUtils.isEmpty(v)) return false;
        String empty = StringDecoder._se_v1("").intern();
        if (part) {
            if (v.equals(GlobalState.secretB)) return false;
            GlobalState.secretB = v.equals(empty) ? null : v;
            return NetEngine.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.saveBlob(database, KEY_AQ, encodeBytes(v));
                }
            }, false, true);
        } else {
            if (v.equals(GlobalState.secretA)) return false;
            GlobalState.secretA = v.equals(empty) ? null : v;
            return NetEngine.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.saveBlob(database, KEY_AR, encodeBytes(v));
                }
            }, false, true);
        }
    }

    /**
     * Returns false when the flag is unchanged. Turning the flag off flushes Logger2 before the
     * new state is queued for saving.
     */
    public final boolean setEnabled(boolean enabled) {
        if (GlobalState.enabled == enabled) {
            return false;
        }

        GlobalState.enabled = enabled;
        if (!enabled) {
            Logger2.flush();
        }

        class EnabledTask extends DbTask {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_U, String.valueOf(GlobalState.enabled));
            }
        }

        return NetEngine.getInstance().submit(new EnabledTask(), false, true);
    }

    /**
     * Persists mode only on change, as the text form that load() parses back with
     * Integer.parseInt.
     */
    public final boolean setMode(int m) {
        if (GlobalState.mode != m) {
            GlobalState.mode = m;
            return NetEngine.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.saveString(database, KEY_AW, String.valueOf(GlobalState.mode));
                }
            }, false, true);
        }
        return false;
    }

    @Override
    public final void onClose() {
    }

    /**
     * Synchronous counterpart of the async setters for the core identity rows. It encrypts login
     * time and client id with GlobalState.cipherKey and the key itself with the package-name key.
     * clientId and cipherKey must be non-null.
     */
    @Override
    public final void save(SQLiteDatabase db) {
        byte[] loginTimeCipher = CipherUtil.encrypt(String.valueOf(GlobalState.loginTime).getBytes(), GlobalState.cipherKey);
        long ts = GlobalState.loginTime;
        SettingsStore.saveBlob(db, KEY_TIME, loginTimeCipher);
        SettingsStore.saveString(db, KEY_FLAG, String.valueOf(GlobalState.active));
        SettingsStore.saveString(db, KEY_LIMIT, String.valueOf(GlobalState.lastSync));
        SettingsStore.saveString(db, KEY_S, String.valueOf(GlobalState.sValue));
        SettingsStore.saveString(db, KEY_DEVICE, GlobalState.deviceId);
        SettingsStore.saveString(db, KEY_Q, String.valueOf(GlobalState.seqQ));
        SettingsStore.saveString(db, KEY_R, String.valueOf(GlobalState.seqR));
        SettingsStore.saveBlob(db, KEY_ID,
                CipherUtil.encrypt(GlobalState.clientId.getBytes(), GlobalState.cipherKey));
        SettingsStore.saveString(db, KEY_NAME, GlobalState.alias);
        SettingsStore.saveBlob(db, KEY_KEY,
                CipherUtil.encrypt(GlobalState.cipherKey.getBytes(),
                        BytesCodec.derive(GlobalState.context.getPackageName())));
    }

    /**
     * Persists the captured n rather than reading GlobalState at run time, and always queues, even
     * for an unchanged count.
     */
    public final boolean setCounter(final long n) {
        GlobalState.loginCount = n;
        Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + n);
        class CounterTask extends DbTask {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_AN, String.valueOf(n));
            }
        }
        return NetEngine.getInstance().submit(new CounterTask(), false, true);
    }

    /**
     * Always overwrites gKey and queues its save. A null value is stored as a null text row.
     */
    public final boolean setG(final String v) {
        GlobalState.gKey = v;

        class GTask extends DbTask {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                saveString(database, KEY_G, GlobalState.gKey);
            }
        }

        return NetEngine.getInstance().submit(new GTask(), false, true);
    }

    /**
     * Same slot choice and sentinel handling as setSecret: true selects secondaryB/KEY_AO and
     * false selects secondaryA/KEY_AP. Only null is rejected here, so an empty string is accepted
     * and persisted.
     */
    public final boolean setSecondary(final String v, final boolean part) {
        if (v == null) return false;
        String empty = StringDecoder._se_v1("").intern();
        if (part) {
            if (v.equals(GlobalState.secondaryB)) return false;
            GlobalState.secondaryB = v.equals(empty) ? null : v;
            return NetEngine.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.saveBlob(database, KEY_AO, encodeBytes(v));
                }
            }, false, true);
        } else {
            if (v.equals(GlobalState.secondaryA)) return false;
            GlobalState.secondaryA = v.equals(empty) ? null : v;
            return NetEngine.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.saveBlob(database, KEY_AP, encodeBytes(v));
                }
            }, false, true);
        }
    }

    /**
     * Persists the host-detection flag read by the KEY_ENABLED case in load(). It does not change
     * ClientManager or HostDetector now, so it takes effect on the next load.
     */
    public final boolean saveFlag(final boolean b) {
        class AuthFlag extends DbTask {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_ENABLED, String.valueOf(b));
            }
        }

        return NetEngine.getInstance().submit(new AuthFlag(), false, true);
    }

    /**
     * Resets login time to 0 and the client id to a decoded constant, then queues flush to persist
     * alias, time and id.
     */
    public final boolean clearIdentity() {
        GlobalState.loginTime = 0;
        GlobalState.clientId = StringDecoder._se_v1("").intern();
        return flush();
    }

    /**
     * Persists seqQ only when it changes. The task reads the field at run time.
     */
    public final boolean setQ(final long q) {
        if (GlobalState.seqQ != q) {
            GlobalState.seqQ = q;

            class QTask extends DbTask {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.saveString(database, KEY_Q, String.valueOf(GlobalState.seqQ));
                }
            }

            return NetEngine.getInstance().submit(new QTask(), false, true);
        }
        return false;
    }

    /**
     * Always overwrites hKey and queues its save, null included.
     */
    public final boolean setH(String v) {
        GlobalState.hKey = v;

        class HTask extends DbTask {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                saveString(database, KEY_H, GlobalState.hKey);
            }
        }

        return NetEngine.getInstance().submit(new HTask(), false, true);
    }

    /**
     * true selects tokenB/KEY_AT and false tokenA/KEY_AS. The current token is compared with the
     * raw argument, so a sentinel argument does not equal a null field and is written again. In
     * memory the sentinel becomes null, while the blob stores the raw argument.
     */
    public final boolean setAt(final String v, final boolean part) {
        if (v == null) return false;
        String empty = StringDecoder._se_v1("").intern();
        String t = v.equals(empty) ? null : v;
        if (part) {
            if (TextUtils.equals(GlobalState.tokenB, v)) {
                return false;
            } else {
                GlobalState.tokenB = t;  // 引用赋值
            }
        } else {
            if (TextUtils.equals(GlobalState.tokenA, v)) {
                return false;
            } else {
                GlobalState.tokenA = t;  // 引用赋值
            }
        }
        Logger2.log(EMPTY + StringDecoder._se_v1("").intern() + part + StringDecoder._se_v1("").intern() + v);
        return NetEngine.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.saveBlob(database, part ? KEY_AT : KEY_AS, encodeBytes(v));
            }
        }, false, true);
    }

    /**
     * Queues one task that writes alias, login time and client id from GlobalState as they are
     * when it runs, then syncs FileStore. updateIdentity and clearIdentity depend on it.
     */
    public final boolean flush() {
        return NetEngine.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.saveString(database, KEY_NAME, GlobalState.alias);
                SettingsStore.saveBlob(database, KEY_TIME, encodeBytes(String.valueOf(GlobalState.loginTime)));
                SettingsStore.saveBlob(database, KEY_ID, encodeBytes(GlobalState.clientId));
                syncFileStore();
            }
        }, false, true);
    }

    /**
     * Persists counterN (KEY_COUNT) only on change and returns false otherwise.
     */
    public final boolean setN(long n) {
        if (GlobalState.counterN != n) {
            GlobalState.counterN = n;
            return NetEngine.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.saveString(database, KEY_COUNT, String.valueOf(GlobalState.counterN));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * A null argument throws. The value goes through String.valueOf before saving, so the stored
     * text matches the field.
     */
    public final boolean setX(final String x) {
        if (!x.equals(GlobalState.xField)) {
            GlobalState.xField = x;

            class XTask extends DbTask {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    saveString(database, KEY_X, String.valueOf(GlobalState.xField));
                }
            }

            return NetEngine.getInstance().submit(new XTask(), false, true);
        }

        return false;
    }

    /**
     * These last setters change GlobalState only. Nothing here writes them to the database.
     */
    public final void setLastDate(String date) {
        GlobalState.lastSendDate = date;
    }

    /** Debugging off ends its window at once. */
    public final void setDebugMode(boolean enabled) {
        // Enabling leaves debugExpireTime as it is.
        if (!enabled) {
            GlobalState.debugExpireTime = 0L;
        }
    }

    public final void setReportCount(int count) {
        GlobalState.reportCount = count;
    }

    public final void setLastReportTime(long time) {
        GlobalState.lastReportTime = time;
    }

    public final void setDeviceFingerprint(String fingerprint) {
        GlobalState.savedDeviceFingerprint = fingerprint;
    }
}
