/*
 * Keeps download counters per config item in private SharedPreferences. One lazily built instance
 * exposes a Counters object, which stores each item's count and the start time of its window under
 * keys built from the item's sequence number.
 */
package com.getui.gtc.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

/** Download counters per config item: how many in the current hour, and since when. */
public final class ConfigStore {
    private static ConfigStore instance;

    public final Counters store = new Counters();

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    public static final class Counters {
        private final SharedPreferences prefs =
                GtcProvider.context().getSharedPreferences("gtc_config_counters", Context.MODE_PRIVATE);

        /**
         * An item that has never been updated reads as count 0, and its time reads as 0.
         */
        public int getCount(int seqNo) {
            return prefs.getInt("count_" + seqNo, 0);
        }

        public long getTime(int seqNo) {
            return prefs.getLong("time_" + seqNo, 0);
        }

        /**
         * Time and count are written through one editor, so they change together. apply writes to
         * disk in the background, but a read straight after sees the new values.
         */
        public void update(int seqNo, long time, int count) {
            prefs.edit().putLong("time_" + seqNo, time).putInt("count_" + seqNo, count).apply();
        }
    }
}
