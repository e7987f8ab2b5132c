/*
 * Base for an app database that a subclass names and versions. Tables register through addTable,
 * and a single lazily made SQLiteOpenHelper creates them from their SQL on first open. On a
 * version change it drops and recreates them.
 */
package com.getui.gtc.base.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.List;

/** A database of the app, by name and version, that creates the tables added to it. */
public abstract class AbstractDb {
    private final List<AbstractTable> tables = new ArrayList<>();
    private SQLiteOpenHelper helper;

    public abstract String getDbName();

    public abstract int getVersion();

    public final void addTable(AbstractTable table) {
        tables.add(table);
        // Sets the back-reference that AbstractTable uses to reach helper(); a table that was
        // never added has a null db.
        table.db = this;
    }

    /**
     * The helper is built once, on first use; tables must be added before the database is first
     * opened, because onCreate runs only then.
     */
    final synchronized SQLiteOpenHelper helper() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(GtcProvider.context(), getDbName(), null, getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (AbstractTable table : tables) {
                        db.execSQL(table.createSql());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Any upgrade drops every registered table and recreates it empty, so stored
                    // rows are lost; tables that are not registered are left alone.
                    for (AbstractTable table : tables) {
                        db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
                    }
                    onCreate(db);
                }
            };
        }
        return helper;
    }
}
