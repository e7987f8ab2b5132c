package com.huawei.hms.scankit.decode;

/** The reporting mode the statistics run in. */
final class ScanMode {
    private static volatile int mode;

    private ScanMode() {
    }

    static void set(int value) {
        mode = value;
    }

    static int get() {
        return mode;
    }
}
