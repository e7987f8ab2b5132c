package com.huawei.hms.scankit.util;

/** Index checks before an array is read. */
public final class ArrayBounds {
    private ArrayBounds() {
    }

    public static boolean isValidIndex(int[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidIndex(byte[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidIndex(byte[][] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }
}
