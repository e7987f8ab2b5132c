/*
 * A SimpleDateFormat using the given pattern, with the time zone fixed by a constant ID and a
 * reference to the ResultDispatcher it was built for. An unknown ID makes TimeZone fall back to
 * GMT.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class TimestampFormat extends SimpleDateFormat {
    final ResultDispatcher owner;

    TimestampFormat(ResultDispatcher resultDispatcher, String str) {
        super(str);
        this.owner = resultDispatcher;
        setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("").intern()));
    }
}
