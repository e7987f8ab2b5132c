/*
 * Builds a "package|model|SDK level" string for the core's stored identity. The package part is
 * empty when the context is null. Holder keeps one shared instance.
 */
package com.igexin.push.core;

import android.content.Context;
import android.os.Build;

/** Describes the app and device for the core's stored identity. */
public final class CoreUtil {
    public static final class Holder {
        private static final CoreUtil INSTANCE = new CoreUtil();

        private Holder() {
        }

        public static CoreUtil getInstance() {
            return INSTANCE;
        }
    }

    public static String describe(Context context) {
        return (context == null ? "" : context.getPackageName()) + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT;
    }
}
