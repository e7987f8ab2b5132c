/*
 * Static checks that each answer whether something needs attention: a saved refresh time that is
 * too old, a missing permission, a stored file past a size limit, or a timestamp string older than
 * an interval. The methods share no state and read only the Context, DataStore and their
 * arguments. A null context, an empty or unparseable timestamp and a refresh time that was never
 * saved all answer true.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;

public class ConfigChecks {
    public static boolean isRefreshDue(final Context context) {
        // When no time was saved, the default of -1 makes the difference larger than the limit, so
        // a refresh is due.
        final long lastRefreshTime = DataStore.getLong(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), -1L);
        final long currentTimeMillis = System.currentTimeMillis();
        // 12 hours
        return currentTimeMillis - lastRefreshTime > 43200000L;
    }

    public static boolean lacksPermission(final Context context, final String permission) {
        // Without a context nothing can be checked, so the permission is treated as missing.
        if (context == null) {
            return true;
        }
        final int sdkInt = Build.VERSION.SDK_INT;
        final String message = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();
        // From API 23 the context checks its own permission; older releases ask the PackageManager
        // for this package. Any result other than 0 (granted) counts as missing.
        if (sdkInt >= 23) {
            if (context.checkSelfPermission(permission) != 0) {
                Logger2.warn(tag, message);
                return true;
            }
        } else if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != 0) {
            Logger2.warn(tag, message);
            return true;
        }
        return false;
    }

    public static boolean isFileOversized(final Context context, final String name, final int maxSize) {
        // The file sits in the app's files directory, and its name wraps the name from DataStore
        // in a fixed prefix and suffix. File.length gives 0 for a file that does not exist, so a
        // missing file is never oversized.
        final long length = new File(context.getFilesDir(), StringDecoder._se_v1("").intern() + (DataStore.getFileName(context, name) + StringDecoder._se_v1("").intern())).length();
        if (length > maxSize) {
            final String format = String.format(StringDecoder._se_v1("").intern(), length, maxSize);
            Logger2.info(StringDecoder._se_v1("").intern(), format);
            return true;
        }
        return false;
    }

    public static boolean isOverdue(final String timestamp, final long now, final long interval) {
        if (TextUtils.isEmpty(timestamp)) {
            return true;
        }
        try {
            // With now 10000, timestamp "4000" and interval 5000, 6000 > 5000 gives true; a gap
            // exactly equal to the interval is not overdue.
            return now - Long.parseLong(timestamp) > interval;
        } catch (NumberFormatException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return true;
        }
    }
}
