package com.huawei.hms.scankit.decode;

/** The stored value and the identifier the key resolver read. */
final class ConfigStore {
    private volatile String storedValue;
    private volatile String identifier;

    String getStoredValue() {
        return storedValue;
    }

    void setStoredValue(String value) {
        storedValue = value;
    }

    String getIdentifier() {
        return identifier;
    }

    void setIdentifier(String value) {
        identifier = value;
    }
}
