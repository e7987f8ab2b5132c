package com.huawei.hms.framework.network.grs.util;

/** Expiry of cached routes. */
public final class TimeUtil {
    private TimeUtil() {
    }

    /** Whether the time (ms since the epoch) has passed. */
    public static boolean isExpired(long expireTime) {
        return expireTime < System.currentTimeMillis();
    }
}
