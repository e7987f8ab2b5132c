package com.huawei.hms.scankit.decode;

/** The values the scan kit reads once and keeps: the stored value and identifier, and the id pair. */
final class Registry {
    private static final Registry INSTANCE = new Registry();
    private final ConfigStore configStore = new ConfigStore();
    private final IdCache idCache = new IdCache();

    static Registry getInstance() {
        return INSTANCE;
    }

    ConfigStore getConfigStore() {
        return configStore;
    }

    IdCache getIdCache() {
        return idCache;
    }

    static final class IdCache {
        private volatile String firstId;
        private volatile String secondId;

        String getFirstId() {
            return firstId;
        }

        void setFirstId(String id) {
            firstId = id;
        }

        String getSecondId() {
            return secondId;
        }

        void setSecondId(String id) {
            secondId = id;
        }
    }
}
