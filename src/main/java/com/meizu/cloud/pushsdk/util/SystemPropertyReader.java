/*
 * Looks up a system property by reflection on android.os.SystemProperties, through ClassSource and
 * its method invoker.
 */
package com.meizu.cloud.pushsdk.util;

import com.meizu.cloud.pushsdk.reflect.ClassSource;
import com.meizu.cloud.pushsdk.reflect.InvokeResult;

/** Reads a system property through android.os.SystemProperties. */
public final class SystemPropertyReader {
    private SystemPropertyReader() {
    }

    public static String get(String key) {
        InvokeResult<String> result = ClassSource.forName("android.os.SystemProperties")
                .getMethod("get", new Class<?>[] {String.class}).invokeStatic(key);
        // A failed reflective call gives null instead of throwing.
        return result.success ? result.result : null;
    }
}
