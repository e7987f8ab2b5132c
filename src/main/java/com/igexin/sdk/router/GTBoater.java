/*
 * Holds a single instance of the router, made lazily on the first getInstance call.
 */
package com.igexin.sdk.router;

/** The SDK's router, made once the login succeeded. */
public final class GTBoater {
    /**
     * Volatile keeps the double-checked lock below sound, so no thread sees a half-built instance.
     */
    private static volatile GTBoater instance;

    private GTBoater() {
    }

    public static GTBoater getInstance() {
        if (instance == null) {
            synchronized (GTBoater.class) {
                if (instance == null) {
                    instance = new GTBoater();
                }
            }
        }
        return instance;
    }
}
