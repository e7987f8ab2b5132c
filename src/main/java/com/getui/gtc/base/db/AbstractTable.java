package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/** A table of an {@link AbstractDb}, which creates it with {@link #createSql()}. */
public abstract class AbstractTable {
    AbstractDb db;

    public abstract String getTableName();

    public abstract String createSql();

    public SQLiteDatabase getReadableDatabase() {
        return db.helper().getReadableDatabase();
    }

    public long replace(String nullColumnHack, ContentValues values) {
        return db.helper().getWritableDatabase().replace(getTableName(), nullColumnHack, values);
    }
}
