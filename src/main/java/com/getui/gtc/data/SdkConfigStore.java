package com.getui.gtc.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

/**
 * The gtc core's saved state, in SharedPreferences, by field id: 4 the server's client id,
 * 9 the local id, 6 the last usage report time, 7 the usage records, 15 the last device-info
 * report time. The public fields hold what the store loaded; a caller sets the field once its
 * save succeeds.
 */
public class SdkConfigStore {
    public String remoteId;
    public String localId;
    public long lastReportTime;
    public long lastDeviceInfoTime;
    public String records;

    private final SharedPreferences prefs;

    public SdkConfigStore() {
        prefs = GtcProvider.context().getSharedPreferences("gtc_sdk_config", Context.MODE_PRIVATE);
        remoteId = prefs.getString("4", null);
        localId = prefs.getString("9", null);
        lastReportTime = prefs.getLong("6", 0);
        records = prefs.getString("7", null);
        lastDeviceInfoTime = prefs.getLong("15", 0);
    }

    public boolean save(int id, String value) {
        return prefs.edit().putString(String.valueOf(id), value).commit();
    }

    public boolean update(int id, String value) {
        return save(id, value);
    }

    public boolean update(int id, long value) {
        return prefs.edit().putLong(String.valueOf(id), value).commit();
    }

    /** Replaces the usage records by the given ones ("" drops them all). */
    public void clear(String kept) {
        if (update(7, kept)) {
            records = kept;
        }
    }
}
