/*
 * Fills two shared brand maps held by DeviceInfo from delimited key/value text, and its single
 * instance registers DeviceInfo.scanReceiver with the application context. loadPairs lowercases
 * only the keys and writes to publicBrandMap. loadLowerPairs lowercases the whole input, values
 * included, and writes to extraBrandMap. Neither loader needs the instance, so neither depends on
 * the receiver registration.
 */
package com.getui.gtc.dim.cache;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.util.Log2;

import java.util.HashMap;
import java.util.Map;

public final class KeyValueParser {
    public final Map<String, Integer> entries = new HashMap<>();

    /**
     * Private, so it runs only through the holder below, and that is where the receiver gets
     * registered.
     */
    private KeyValueParser() {
        IntentFilter scanModeFilter = new IntentFilter(
                StringDecoder._se_v1("").intern());
        GtcProvider.context().registerReceiver(DeviceInfo.scanReceiver, scanModeFilter);
    }

    public static void loadPairs(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        String[] pairs = content.split(StringDecoder._se_v1("").intern());
        for (String pair : pairs) {
            pair = pair.trim();
            String separator = StringDecoder._se_v1("").intern();
            String[] entry = pair.split(separator);
            // Pairs with fewer than two parts are skipped, such as a blank entry or one with an
            // empty value, since split drops trailing empty strings; any parts after the second
            // are ignored.
            if (entry.length >= 2) {
                // Keys are trimmed and lowercased but values are only trimmed; a repeated key
                // overwrites the earlier value.
                DeviceInfo.publicBrandMap.put(entry[0].trim().toLowerCase(), entry[1].trim());
                Log2.debug(StringDecoder._se_v1("").intern() + entry[0].trim() + separator + entry[1].trim());
            }
        }
    }

    public static void loadLowerPairs(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Lowercasing before the split means values stored in extraBrandMap are lowercase too,
        // unlike loadPairs.
        String[] pairs = content.toLowerCase().split(StringDecoder._se_v1("").intern());
        for (String pair : pairs) {
            pair = pair.trim();
            String separator = StringDecoder._se_v1("").intern();
            String[] entry = pair.split(separator);
            if (entry.length >= 2) {
                DeviceInfo.extraBrandMap.put(entry[0].trim(), entry[1].trim());
                Log2.debug(StringDecoder._se_v1("").intern() + entry[0].trim() + separator + entry[1].trim());
            }
        }
    }

    public static final class KeyValueParserHolder {
        /**
         * The JVM initialises the holder class lazily and thread-safely on first getInstance, so
         * the receiver is registered once per process.
         */
        private static final KeyValueParser instance = new KeyValueParser();

        public static KeyValueParser getInstance() {
            return instance;
        }
    }
}
