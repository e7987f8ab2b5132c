package com.huawei.hms.scankit.decode;

/** Whether a value has the expected form and length. */
final class Checker {
    private Checker() {
    }

    static boolean matches(String pattern, String value, int maxLength) {
        return value != null && value.length() <= maxLength && value.matches(pattern);
    }
}
