/*
 * A scheduled push task that, when it runs, does its base task's work first and then has the
 * config manager save the settings.
 */
package com.igexin.push.config;

import com.igexin.scheduler.PushTask;

/** Saves the settings the app changed. */
public final class ConfigSyncTask extends PushTask {
    private final ConfigManager manager;

    public ConfigSyncTask(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        super.execute();
        manager.saveSettings();
    }
}
