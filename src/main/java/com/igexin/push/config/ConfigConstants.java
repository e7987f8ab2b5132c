/*
 * Holds the log tag constant; the private constructor blocks instances.
 */
package com.igexin.push.config;

public final class ConfigConstants {
    public static final String LOG_TAG = "PushConfig";

    private ConfigConstants() {
    }
}
