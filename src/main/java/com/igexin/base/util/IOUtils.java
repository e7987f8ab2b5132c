/*
 * Closes a Closeable quietly: null is skipped and any IOException from close is swallowed.
 */
package com.igexin.base.util;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {
    private IOUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
