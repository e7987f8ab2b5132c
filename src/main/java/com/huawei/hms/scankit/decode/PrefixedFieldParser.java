package com.huawei.hms.scankit.decode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Reads the values of "NAME:value" lines (vCard/iCalendar style), case-blind, from a text. */
final class PrefixedFieldParser {
    private PrefixedFieldParser() {
    }

    /**
     * Each line whose field name (before any ';' parameters) is {@code prefix}: its value, one list each.
     * Values are trimmed when asked; with {@code splitValues}, they are split on ';' into the list.
     */
    static List<List<String>> matchPrefixedField(CharSequence prefix, String text, boolean trim, boolean splitValues) {
        List<List<String>> matches = new ArrayList<>();
        String wanted = prefix.toString().toUpperCase(Locale.ROOT);
        for (String line : text.split("\r\n|\r|\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon);
            int parameters = name.indexOf(';');
            if (parameters >= 0) {
                name = name.substring(0, parameters);
            }
            if (!name.toUpperCase(Locale.ROOT).equals(wanted)) {
                continue;
            }
            String value = line.substring(colon + 1);
            List<String> values = new ArrayList<>();
            for (String part : splitValues ? value.split(";") : new String[] {value}) {
                values.add(trim ? part.trim() : part);
            }
            matches.add(values);
        }
        return matches;
    }
}
