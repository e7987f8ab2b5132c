/*
 * Holds the push core's process-wide state as plain static fields that the connection, the
 * dispatcher, the actions and the stores read and write directly. The only concurrent structures
 * are the two ConcurrentHashMaps and the atomic flag. No defaults are set here: booleans start
 * false, numbers zero and strings and the mask null until other code assigns them. updateLoginTime
 * ties a new login time to the client id derived for it.
 */
package com.igexin.push.core;

import android.content.Context;

import com.igexin.push.extension.mod.PushTaskBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The push core's shared state: identity, keys, flags, counters and timestamps that the
 * connection, the dispatcher, the actions and the stores read and write.
 */
public final class GlobalState {
    private GlobalState() {
    }

    /**
     * PushCore sets appContext and context to the same application context. Broadcasts and file
     * paths go through context, and before the core is built both are null.
     */
    public static Context appContext;
    public static Context context;

    public static boolean active;
    public static boolean autoReconnect;
    public static boolean configRetrieved;
    public static boolean coreStarted;
    public static boolean enabled;
    public static boolean initialized;
    /**
     * Set true when the server accepts the login, and false when the connection manager closes or
     * the scheduler sees a closed socket.
     */
    public static boolean isConnected;
    public static boolean keepAliveEnabled;
    public static boolean keepAliveTaskStarted;
    public static boolean loggedIn;
    public static boolean networkConnected;
    public static boolean pushActive;
    public static boolean pushEnabled;
    public static boolean serviceActive;
    public static boolean serviceStopped;
    public static boolean sessionTaskStarted;
    public static boolean stopRequested;

    public static int clickFeedbackCount;
    public static int dailySendCount;
    public static int failCount;
    public static int mode;
    public static int reportCount;
    public static int screenState;

    public static long configValue;
    public static long counterN;
    public static long debugExpireTime;
    public static long lastBiUploadTime;
    public static long lastCollectTime;
    public static long lastDeviceReportTime;
    public static long lastIdcConfigTime;
    public static long lastIntervalChangeTime;
    public static long lastReportTime;
    public static long lastSendTime;
    public static long lastSync;
    public static long lastUpdateTime;
    public static long lastWriteTime;
    public static long loginCount;
    public static long loginTime;
    public static long reconnectDelay;
    public static long sValue;
    public static long seqQ;
    public static long seqR;
    public static long vValue;

    public static String alias;
    public static String appId;
    public static String appKey;
    public static String appSecret;
    public static String channelId;
    public static String clientId;
    /**
     * Derived from the login time carried in the server's registration packet. updateLoginTime
     * copies it into clientId.
     */
    public static String clientIdBackup;
    public static String clientTag;
    public static String defaultToken;
    public static String deviceId;
    public static String deviceToken;
    public static String identitySuffix;
    public static String lastClientId;
    public static String location;
    public static String packageName;
    public static String secondaryId;
    public static String pushVersion;
    public static String sdkVersion;
    public static String replyToken;
    public static String verifyToken;

    public static String cipherKey;
    public static String randomKey;
    public static String seed;
    public static String salt;
    public static String extraKeySeed;
    public static String secretA;
    public static String secretB;
    public static String secondaryA;
    public static String secondaryB;
    public static String tokenA;
    public static String tokenB;
    public static String gKey;
    public static String hKey;
    public static String host;
    public static String tag;
    public static String xField;
    public static String zText;
    public static String e3Text;
    public static String cachedContent;
    public static String refreshedValue;

    public static String contentFilePath;
    public static String imageCacheDir;
    public static String infoFilePath;
    public static String infoHeader;
    public static String logFilePrefix;
    public static String serviceNameFile;
    public static String extraInfo;
    public static String lastSendDate;
    public static String launchExtra;

    public static String currentDeviceInfo;
    public static String savedDeviceInfo;
    public static String deviceInfo;
    public static String deviceFingerprint;
    public static String savedDeviceFingerprint;
    public static String primaryFlag;
    public static String secondaryFlag;
    public static String processFlag;
    public static String sessionTag;

    /**
     * Filled when the core is built, with the bytes of a value derived from the package name.
     */
    public static byte[] xorMask;
    public static final AtomicBoolean engineReady = new AtomicBoolean();
    /**
     * Keyed by task id joined with message id. The pushed-message action adds entries; duplicate
     * checks and action runs read them.
     */
    public static final Map<String, PushTaskBean> pushTasks = new ConcurrentHashMap<>();
    public static final Map<String, Integer> notificationIds = new ConcurrentHashMap<>();
    public static final Map<String, Long> clickFeedbackCache = new HashMap<>();

    /** A new login time; the client id follows the backup id derived for it. */
    public static void updateLoginTime(long time) {
        // The time is stored first, so it changes even when there is no derived id.
        loginTime = time;
        // A null backup leaves clientId as it was, so a login time set before any registration
        // keeps the old id.
        if (clientIdBackup != null) {
            clientId = clientIdBackup;
        }
    }
}
