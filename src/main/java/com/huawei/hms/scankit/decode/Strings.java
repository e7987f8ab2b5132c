package com.huawei.hms.scankit.decode;

/** Text checks. */
final class Strings {
    static final int MAX_LENGTH = 2048;

    private Strings() {
    }

    /** A value worth keeping: present, not blank, and not too long. */
    static boolean isValid(String value) {
        return value != null && !value.trim().isEmpty() && value.length() <= MAX_LENGTH;
    }
}
