/*
 * Returns its argument, or throws a NullPointerException with no message when it is null.
 */
package com.getui.gtc.base.log.util;

public final class LogUtils {
    private LogUtils() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
