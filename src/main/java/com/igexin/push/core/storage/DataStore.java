package com.igexin.push.core.storage;

import android.database.sqlite.SQLiteDatabase;

/** A store kept in the push database: loaded when the core starts, saved as it changes. */
public interface DataStore {
    void load(SQLiteDatabase db);

    void save(SQLiteDatabase db);

    void onClose();
}
