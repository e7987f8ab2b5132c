package com.igexin.push.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.core.PushCore;
import com.igexin.scheduler.PushTask;

/** A task on the push database: it gets the writable database before it runs. */
public abstract class DbTask extends PushTask {
    protected SQLiteDatabase database;
    protected final ContentValues values;

    public DbTask() {
        this(null);
    }

    public DbTask(ContentValues values) {
        this.values = values;
    }

    @Override
    public void prepare() {
        super.prepare();
        database = PushCore.Holder.getInstance().dbHelper.getWritableDatabase();
    }

    @Override
    public abstract void execute();
}
