package com.getui.gtc.dim;

/** Whether a dimension may be read from the system, or only from the caches. */
public enum AllowSysCall {
    ALL_ALLOW,
    CACHE_ONLY
}
