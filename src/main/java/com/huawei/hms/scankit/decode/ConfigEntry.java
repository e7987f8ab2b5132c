package com.huawei.hms.scankit.decode;

/** The id an upload identifies itself by, and which of the three it is. */
final class ConfigEntry {
    enum Type { PRIMARY, SECONDARY, TERTIARY }

    private final Type type;
    private final String value;

    ConfigEntry(Type type, String value) {
        this.type = type;
        this.value = value;
    }

    Type getType() {
        return type;
    }

    String getValue() {
        return value;
    }
}
