package com.huawei.hms.scankit.decode;

/** What an encode may be told: the symbol shape, the least and largest symbol, the quiet margin. */
public enum EncodeHint {
    EC_LEVEL, MIN_SIZE, MAX_SIZE, MARGIN
}
