/*
 * Fills an event time from an iCalendar value. The first eight digits give the date. When a 'T'
 * and six more digits follow, they give the time, and a trailing 'Z' marks it as UTC. The raw
 * value is always stored first, so even an unreadable one reaches the caller.
 */
package com.huawei.hms.scankit.decode;

import com.huawei.hms.ml.scan.HmsScan;

/** Reads an iCalendar time, "yyyyMMdd" or "yyyyMMdd'T'HHmmss" with an optional 'Z' for UTC, into an event time. */
final class EventTimeParser {
    private EventTimeParser() {
    }

    static void parse(String value, HmsScan.EventTime time) {
        time.originalValue = value;
        // A null, short or non-digit date sets nothing but originalValue.
        if (value == null || value.length() < 8 || !allDigits(value, 0, 8)) {
            return;
        }
        time.year = Integer.parseInt(value.substring(0, 4));
        time.month = Integer.parseInt(value.substring(4, 6));
        time.day = Integer.parseInt(value.substring(6, 8));
        if (value.length() >= 15 && value.charAt(8) == 'T' && allDigits(value, 9, 15)) {
            time.hours = Integer.parseInt(value.substring(9, 11));
            time.minutes = Integer.parseInt(value.substring(11, 13));
            time.seconds = Integer.parseInt(value.substring(13, 15));
            time.isUTCTime = value.length() > 15 && value.charAt(15) == 'Z';
        }
    }

    private static boolean allDigits(String value, int start, int end) {
        for (int i = start; i < end; i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
