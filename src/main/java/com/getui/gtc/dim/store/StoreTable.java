/*
 * Keeps arbitrary objects in one table keyed by a string. writeEntry serialises each object,
 * encrypts it with SecureCryptTools and Base64-encodes it, then stores it with the current time;
 * readEntry reverses those steps. Oversized encodings go to a file in the cache directory, named
 * by a hex digest of the key plus a suffix, and the row holds a marker string instead. Both
 * methods catch every Throwable: reading then returns null and writing returns false.
 */
package com.getui.gtc.dim.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.cache.CachedValue;
import com.getui.gtc.dim.util.Log2;
import com.getui.gtc.dim.util.SystemUtils;

import java.io.File;

public class StoreTable extends AbstractTable {
    @Override
    public String getTableName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String createSql() {
        return StringDecoder._se_v1("").intern();
    }

    public final CachedValue readEntry(String key) {
        final String valueName = StringDecoder._se_v1("").intern();
        final String timeName = StringDecoder._se_v1("").intern();

        Cursor cursor = null;
        CachedValue entry = null;

        try {
            // Fetches the time and value columns for rows matching the key; only the first row is
            // used.
            cursor = getReadableDatabase().query(StringDecoder._se_v1("").intern(),
                    new String[]{timeName, valueName},
                    StringDecoder._se_v1("").intern(),
                    new String[]{String.valueOf(key)}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                String encryptedString = cursor.getString(cursor.getColumnIndex(valueName));
                long expire = cursor.getLong(cursor.getColumnIndex(timeName));
                cursor.close();
                // The marker shows that the payload was moved to a file by writeEntry; the same
                // digest of key plus suffix rebuilds that file name.
                if (!TextUtils.isEmpty(encryptedString)
                        && encryptedString.equals(StringDecoder._se_v1("").intern())) {
                    // compatible with large value
                    File largeFile = new File(GtcProvider.context().getCacheDir(),
                            CryptTools.digestToHexString(
                                    StringDecoder._se_v1("").intern(),
                                    (key + StringDecoder._se_v1("").intern()).getBytes()));
                    // If the file is missing, the marker string itself goes on to be decoded
                    // below.
                    if (largeFile.exists()) {
                        encryptedString = new String(SystemUtils.readFileBytes(largeFile));
                    }
                }
                // Base64 decoding, then decryption, then deserialisation, the exact reverse of
                // writeEntry's order.
                byte[] encryptBytes = Base64.decode(encryptedString, Base64.DEFAULT);
                byte[] resultBytes = SecureCryptTools.getInstance().decrypt(encryptBytes);
                Object localCacheObj = SystemUtils.deserialize(resultBytes);
                entry = new CachedValue(localCacheObj, expire);
            }
        } catch (Throwable t) {
            Log2.warn(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when no row matched or any step above threw.
        return entry;
    }

    public final boolean writeEntry(String key, Object localCacheObj) {
        try {
            byte[] objectBytes = SystemUtils.toBytes(localCacheObj);
            byte[] bytes = SecureCryptTools.getInstance().encrypt(objectBytes);
            String encodeString = Base64.encodeToString(bytes, Base64.DEFAULT);

            // values above this size are kept in a cache file instead of the table
            if (encodeString.length() > 2087152) {
                SystemUtils.writeBytesToFile(encodeString.getBytes(), new File(GtcProvider.context().getCacheDir(),
                        CryptTools.digestToHexString(StringDecoder._se_v1("").intern(),
                                (key + StringDecoder._se_v1("").intern()).getBytes())));
                // The row then stores only the marker that readEntry compares against to find the
                // file.
                encodeString = StringDecoder._se_v1("").intern();
            }

            ContentValues values = new ContentValues();
            values.put(StringDecoder._se_v1("").intern(), key);
            values.put(StringDecoder._se_v1("").intern(), System.currentTimeMillis());
            values.put(StringDecoder._se_v1("").intern(), encodeString);
            // Success means replace returned anything other than -1.
            return replace(null, values) != -1L;
        } catch (Throwable t) {
            Log2.warn(t);
            return false;
        }
    }
}
