package com.xiaomi.report.manager;

import android.content.Context;

import com.xiaomi.report.data.CommandRecord;

/** The report settings, one for the app. */
public class ConfigManager {
    private static ConfigManager instance;

    private final Config config = new Config();

    public static class Config {
        /** Whether record files hold their records AES-encrypted. */
        public boolean encryptEnabled;
    }

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    /** A record that carries a note in place of the records it stands for. */
    public CommandRecord createRecord(String note) {
        CommandRecord record = new CommandRecord();
        record.eventName = note;
        return record;
    }
}
