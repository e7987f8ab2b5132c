package com.huawei.hms.framework.common;

import java.lang.reflect.Method;

/** Reads a system property through the platform's (hidden) SystemProperties class. */
public final class SystemPropUtils {
    private SystemPropUtils() {
    }

    /** The value of {@code key} (or, when it is unset, of {@code fallbackKey}), else {@code defaultValue}. */
    public static String getProperty(String method, String key, String fallbackKey, String defaultValue) {
        String value = read(key);
        if (value == null || value.isEmpty()) {
            value = read(fallbackKey);
        }
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    private static String read(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
