/*
 * Treats a null list the same as an empty one.
 */
package com.huawei.updatesdk.b.h;

import java.util.List;

/** Collection checks. */
public final class d {
    private d() {
    }

    public static boolean a(List<?> list) {
        return list == null || list.isEmpty();
    }
}
