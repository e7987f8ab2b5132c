/*
 * Logs scan events and forwards them to StatsReporter2, while start() checks its inputs before
 * setting ScanMode and submitting a ReportBuilder configuration.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;
import java.util.List;

public class ScanReporter2 {
    public static volatile ScanReporter2 instance = new ScanReporter2();

    public void flush() {
        StatsReporter2.flush();
    }

    public void logEvent(int eventID, String source, LinkedHashMap<String, String> messages) {
        String msg = StringDecoder._se_v1("").intern() + eventID
                + StringDecoder._se_v1("").intern() + messages;
        Logger2.info(StringDecoder._se_v1("").intern(), msg);
        StatsReporter2.report(eventID, source, messages);
    }

    public boolean start(Context ctx, List<String> deviceId) {
        String str = StringDecoder._se_v1("").intern();
        // Returns false for a null context or a null or empty list. Otherwise only the first list
        // element is used, written to both slot 1 and slot 0.
        if (ctx == null || deviceId == null || deviceId.isEmpty()) {
            Logger2.error(str, StringDecoder._se_v1("").intern());
            return false;
        }
        ScanMode.set(3);
        new ReportBuilder(ctx).setEnabled(false).setCollect(false)
                .setString(1, deviceId.get(0)).setString(0, deviceId.get(0)).submit();
        Logger2.info(str, StringDecoder._se_v1("").intern());
        return true;
    }
}
