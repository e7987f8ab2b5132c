package com.huawei.hms.scankit.decode;

import java.util.LinkedHashMap;

/** A scan session's report: the reporter's app and device facts, then the session's own fields. */
final class ScanInfoMap extends LinkedHashMap<String, String> {
    ScanInfoMap(FormatDefaults reporter) {
        super(reporter.infoMap);
    }
}
