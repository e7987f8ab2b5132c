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
        DebugLog.info(StringDecoder._se_v1("").intern(), msg);
        StatsReporter2.report(eventID, source, messages);
    }

    public boolean start(Context ctx, List<String> deviceId) {
        String str = StringDecoder._se_v1("").intern();
        if (ctx == null || deviceId == null || deviceId.isEmpty()) {
            DebugLog.error(str, StringDecoder._se_v1("").intern());
            return false;
        }
        ScanMode.set(3);
        new ReportBuilder(ctx).setImeiEnabled(false).setUdidEnabled(false)
                .setCollectUrl(1, deviceId.get(0)).setCollectUrl(0, deviceId.get(0)).create();
        DebugLog.info(str, StringDecoder._se_v1("").intern());
        return true;
    }
}
