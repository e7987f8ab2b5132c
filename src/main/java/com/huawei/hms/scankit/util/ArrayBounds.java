package com.huawei.hms.scankit.util;

/** Index checks before an array is read, and whether statistics may be sent. */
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

    /** Whether the app's background data is restricted (data saver on for it): statistics are not sent then. */
    public static boolean isRestricted(android.content.Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        return manager != null && manager.getRestrictBackgroundStatus()
                == android.net.ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }
}
