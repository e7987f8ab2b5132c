package com.igexin.push.config;

/** The push core's settings; the server's config JSON overrides them (ConfigParser). */
public final class PushConfig {
    public static final String TAG = "PushConfig";
    /** Sends of one stored upstream message before it is dropped. */
    public static int MAX_RETRY = 3;
    public static int connectMode;
    /** Seconds between heartbeats of a quiet session. */
    public static int heartbeatInterval = 240;
    public static int packageListStrategy;
    /** Seconds a reliable send waits for its answer; 0 uses the default. */
    public static int sendTimeout;
    public static int silentMode;
    /** The largest signed HTTP body, in KB. */
    public static int maxPostKb = 100;
    /** Whether signed HTTP bodies are encrypted. */
    public static boolean httpEncryption;
    /** Phone makers (comma separated) whose own push service replaces the socket. */
    public static String brands = "";
    public static boolean biUploadEnabled = true;
    public static boolean recordEnabled = true;
    public static boolean enableClickReport = true;
    public static boolean enableDataReport = true;
    public static boolean enableEncodedReport = true;
    public static boolean enableHeartbeatSetting = true;
    public static boolean enableNotify = true;
    public static boolean enableSilentMode = true;
    public static boolean enableSilentTime = true;

    private PushConfig() {
    }
}
