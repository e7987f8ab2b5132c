package com.huawei.hms.scankit.aiscan.common;

/** What a decode may be told: the formats to look for, one direction only, the row step, a point callback, the add-ons allowed. */
public enum DecodeHintType {
    POSSIBLE_FORMATS, FORWARD_ONLY, ROW_OFFSET, NEED_RESULT_POINT_CALLBACK, ALLOWED_EAN_EXTENSIONS
}
