package com.huawei.hms.scankit.decode;

/** Which DataMatrix symbols may be chosen: any, square only, or rectangular only. */
public enum EcLevel {
    DEFAULT, EXCLUDE_PORTRAIT, PORTRAIT_ONLY
}
