/*
 * Adds two aliases over ReportUtils: writeRecords calls upload, and isFileAvailable calls
 * isWritable.
 */
package com.xiaomi.push;

import android.content.Context;

import java.util.List;

/** The stat files' names for {@link ReportUtils}. */
public final class ReportFileUtils extends ReportUtils {
    public static void writeRecords(Context context, List<String> records) {
        upload(context, records);
    }

    public static boolean isFileAvailable(Context context, String path) {
        return isWritable(context, path);
    }
}
