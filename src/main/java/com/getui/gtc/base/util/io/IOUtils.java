/*
 * Base64-encodes bytes through android.util.Base64.
 */
package com.getui.gtc.base.util.io;

import android.util.Base64;

public final class IOUtils {
    private IOUtils() {
    }

    /** Base64 with android.util.Base64's flags. */
    public static byte[] encode(byte[] data, int flags) {
        // Returns the encoded ASCII bytes, not a String.
        return Base64.encode(data, flags);
    }
}
