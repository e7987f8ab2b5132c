package com.huawei.hms.scankit.decode;

/** Starts a text to append to. */
final class StrBuilder {
    private StrBuilder() {
    }

    static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
