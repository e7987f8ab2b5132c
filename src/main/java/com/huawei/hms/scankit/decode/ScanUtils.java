/*
 * Static text helpers for the decoder. reformatTime cuts a timestamp down to what a date pattern
 * keeps; splitPair, joinPair and joinTriple split and join strings around separators from
 * Hae80890c._se_v1; getTypeLabel maps a status code to a label; and expandSuffixes derives new
 * suffixes from a set. The methods share no state and can be called in any order.
 */
package com.huawei.hms.scankit.decode;

import android.util.Pair;

import apkmanager.stringen.v1.Hae80890c;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public abstract class ScanUtils {
    /**
     * Formats the millisecond time with the pattern and parses it back, which resets every field
     * the pattern lacks. With a pattern that holds only the day, 14:35 on a day becomes the start
     * of that day in the default time zone. A parse failure is logged and returns 0.
     */
    public static long reformatTime(String timeFormat, long original) {
        try {
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat(timeFormat, Locale.getDefault());
            long curTime = simpleDateFormat.parse(simpleDateFormat.format(original)).getTime();
            return curTime;
        } catch (ParseException e) {
            Logger2.error(Hae80890c._se_v1("").intern(),
                    Hae80890c._se_v1("").intern());
            return 0;
        }
    }

    /**
     * When sourceStr equals the marker string, it comes back unchanged with an empty second part.
     * Otherwise split treats the separator as a regular expression and drops trailing empty parts.
     */
    public static Pair<String, String> splitPair(String sourceStr) {
        if (!Hae80890c._se_v1("").intern().equals(sourceStr)) {
            String[] key_values = sourceStr.split(Hae80890c._se_v1("").intern());
            if (key_values.length > 2) {
                // the last part is split off, everything before it stays together
                String endterm = key_values[key_values.length - 1];
                int split = endterm.length();
                // Cuts off the last part plus one character before it. For parts x, y and z, the
                // pair is x, the separator and y, then z. This holds only for a one-character
                // separator.
                sourceStr = sourceStr.substring(0, sourceStr.length() - split - 1);
                return new Pair<>(sourceStr, endterm);
            } else {
                String first = key_values[0];
                String second = key_values.length > 1 ? key_values[1] : "";
                return new Pair<>(first, second);
            }
        }
        return new Pair<>(sourceStr, "");
    }

    /**
     * Codes 0 to 3 each get their own label; any other code, negative ones included, gets the
     * default label.
     */
    public static String getTypeLabel(int errorStatus) {
        String typeLabel;
        switch (errorStatus) {
            case 0:
                typeLabel = Hae80890c._se_v1("").intern();
                break;
            case 1:
                typeLabel = Hae80890c._se_v1("").intern();
                break;
            case 2:
                typeLabel = Hae80890c._se_v1("").intern();
                break;
            case 3:
                typeLabel = Hae80890c._se_v1("").intern();
                break;
            default:
                typeLabel = Hae80890c._se_v1("").intern();
        }
        return typeLabel;
    }


    public static String joinPair(String a, String b) {
        String raw;
        // When a equals the marker, b is dropped and a is returned alone.
        if (!Hae80890c._se_v1("").intern().equals(a)) {
            raw = a + Hae80890c._se_v1("").intern() + b;
        } else {
            raw = a;
        }
        return raw;
    }

    public static String joinTriple(String a, String b, String c) {
        String raw;
        if (Hae80890c._se_v1("").intern().equals(a)) {
            raw = Hae80890c._se_v1("").intern() + c;
        } else {
            raw = a + Hae80890c._se_v1("").intern() + b + Hae80890c._se_v1("").intern() + c;
        }
        return raw;
    }

    /**
     * Null or empty input gives a new empty set. Each suffix other than the marker yields three
     * strings, and the marker yields one fixed string. The HashSet merges duplicates, so the
     * result holds at most three times as many entries as the input.
     */
    public static Set<String> expandSuffixes(Set<String> oldSuffixes) {
        if (oldSuffixes == null || oldSuffixes.size() == 0) {
            return new HashSet<>();
        }
        Set<String> newSuffixes = new HashSet<String>();
        for (String oldSuffix : oldSuffixes) {
            if (!Hae80890c._se_v1("").intern().equals(oldSuffix)) {
                String newSuffix1 = oldSuffix + Hae80890c._se_v1("").intern() + Hae80890c._se_v1("").intern();
                String newSuffix2 = oldSuffix + Hae80890c._se_v1("").intern() + Hae80890c._se_v1("").intern();
                String newSuffix3 = oldSuffix + Hae80890c._se_v1("").intern() + Hae80890c._se_v1("").intern();
                newSuffixes.add(newSuffix1);
                newSuffixes.add(newSuffix2);
                newSuffixes.add(newSuffix3);
            } else {
                newSuffixes.add(Hae80890c._se_v1("").intern());
            }
        }
        return newSuffixes;
    }
}
