package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Creates the file, and the folders above it, when it is not there yet. */
    public static void ensureFileExists(File file) throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            file.createNewFile();
        }
    }
}
