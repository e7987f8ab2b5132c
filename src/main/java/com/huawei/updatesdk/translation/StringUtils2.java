/*
 * Joins strings with a separator between them; an empty list gives "".
 */
package com.huawei.updatesdk.translation;

import java.util.List;

/** Text helpers. */
public final class StringUtils2 {
    private StringUtils2() {
    }

    public static String join(List<String> parts, String separator) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            // The test uses the builder's length, so a leading empty part gets no separator after
            // it: ["", "b"] with "," gives "b".
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(part);
        }
        return joined.toString();
    }
}
