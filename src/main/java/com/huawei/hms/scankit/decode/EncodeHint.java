package com.huawei.hms.scankit.decode;

/**
 * What an encode may be told: the symbol shape (a QR or PDF417 error correction level for those), the least
 * and largest symbol, the quiet margin, the text's character set, and that a logo will cover the middle.
 */
public enum EncodeHint {
    EC_LEVEL, MIN_SIZE, MAX_SIZE, MARGIN, CHARACTER_SET, LOGO
}
