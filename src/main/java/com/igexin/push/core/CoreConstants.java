package com.igexin.push.core;

/** The core's fixed names. */
public final class CoreConstants {
    /** The push service the manifest declares. */
    public static final String DEFAULT_SERVICE_CLASS = "com.igexin.sdk.PushService";
    /** The push activity the manifest declares. */
    public static final String defaultActivityName = "com.igexin.sdk.PushActivity";
    /** The core handler's message for a login that succeeded. */
    public static final int MSG_LOGIN_SUCCESS = 100;

    private CoreConstants() {
    }
}
