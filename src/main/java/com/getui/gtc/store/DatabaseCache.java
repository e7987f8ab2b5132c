/*
 * Reads one encrypted text value from an app-private SQLite database. It returns null when the
 * database file is absent, no row matches, the column is null, or any step throws. readDatabase
 * checks the file first, lazily builds a shared DbHelper, and queries the first column of the
 * first matching row. It then decrypts that value with a key derived from the package name. The
 * cursor and the database are closed in finally after every attempt.
 */
package com.getui.gtc.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.util.crypto.CipherUtil;
import com.getui.gtc.util.crypto.CodecUtil;
import com.getui.gtc.util.log.DebugLog;

public final class DatabaseCache {

    /**
     * Built lazily on the first read whose database file exists, then reused for later reads.
     */
    private static DbHelper dbHelper;

    public static String readDatabase(Context context) {
        // Returns null before any helper is built when the expected database file does not exist.
        if (!context.getDatabasePath(StringDecoder._se_v1("").intern()).exists()) {
            return null;
        }
        if (dbHelper == null)
            dbHelper = new DbHelper(context);
        String str = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            cursor = database.query(StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern()}, StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern()}, null, null, null);
            // Only the first matching row is read and any further rows are ignored; index 0 is the
            // single projected column.
            if (cursor != null && cursor.moveToNext()) {
                byte[] bytes = cursor.getBlob(0);
                if (bytes != null) {
                    // The stored value is decrypted with a key derived from the package name
                    str = new String(CipherUtil.decrypt(bytes, CodecUtil.deriveKey(context.getPackageName())));
                }
            }
        } catch (Exception e) {
            DebugLog.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                // Closing the database after each read means the next call reopens it through the
                // same shared helper.
                database.close();
            }
        }
        return str;
    }

    static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // onCreate and onUpgrade are empty, so this helper never creates or alters tables. If
            // the queried table is missing, the query throws, and readDatabase logs that and
            // returns null.
            super(context, StringDecoder._se_v1("").intern(), null, 5);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
