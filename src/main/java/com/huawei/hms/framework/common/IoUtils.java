/*
 * Reads a whole stream into memory, and closes streams so that a failed close is logged instead of
 * thrown.
 */
package com.huawei.hms.framework.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stream helpers. */
public final class IoUtils {
    private IoUtils() {
    }

    /**
     * Reads until end of stream and holds everything in memory. It does not close the stream, so
     * the caller must, for example with closeSecure.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            // Only the bytes returned by this read are copied, since a read may fill less than the
            // 4096-byte buffer.
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public static void closeSecure(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // A single Throwable argument makes Logger append its stack trace, and the
                // exception is not rethrown.
                Logger.w("IoUtils", "close failed", e);
            }
        }
    }
}
