package com.igexin.push.core.storage;

import com.igexin.push.task.DbTask;

/** Saves the settings store to the database. */
public final class SettingsSyncTask extends DbTask {
    private final SettingsStore store;

    public SettingsSyncTask(SettingsStore store) {
        this.store = store;
    }

    @Override
    public void execute() {
        store.save(database);
    }
}
