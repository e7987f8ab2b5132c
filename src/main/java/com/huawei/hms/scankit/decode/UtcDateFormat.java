package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * A SimpleDateFormat with pattern s whose time zone is set from a StringDecoder string ID; it
 * keeps the ScanReporter passed in as owner.
 */
class UtcDateFormat extends SimpleDateFormat {

    final ScanReporter owner;

    UtcDateFormat(ScanReporter owner, String s) {
        super(s);
        this.owner = owner;
        this.setTimeZone(TimeZone.getTimeZone(StringDecoder._se_v1("").intern()));

    }

}
