package com.xiaomi.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/** The report files under the app's external files folder, their key, and the hand-off of their records. */
public class ReportUtils {
    /** The broadcast that hands records on to the push service for upload. */
    public static final String ACTION_UPLOAD = "com.xiaomi.push.ACTION_UPLOAD_RECORDS";
    public static final String EXTRA_RECORDS = "records";
    /** A report file takes records until it holds this many bytes. */
    static final long MAX_FILE_SIZE = 1024 * 1024;
    private static final String PREFS = "com.xiaomi.push.report";
    private static final String KEY_ENCRYPT = "encrypt_key";

    /** The AES key of the record files, made on first use and kept in the app's settings, Base64-encoded. */
    public static synchronized String getEncryptKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = prefs.getString(KEY_ENCRYPT, null);
        if (TextUtils.isEmpty(key)) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString(KEY_ENCRYPT, key).apply();
        }
        return key;
    }

    public static byte[] decodeKey(String key) {
        try {
            return Base64.decode(key, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A report file can take more records while it is missing or under {@link #MAX_FILE_SIZE}. */
    public static boolean isWritable(Context context, String path) {
        File file = new File(path);
        return !file.exists() || (file.isFile() && file.length() < MAX_FILE_SIZE);
    }

    /** Moves the report files of one external files folder into another, so that writers start new ones. */
    public static void moveFiles(Context context, String from, String to) {
        File source = context.getExternalFilesDir(from);
        File target = context.getExternalFilesDir(to);
        File[] files = source == null ? null : source.listFiles();
        if (files == null || target == null || source.equals(target)) {
            return;
        }
        target.mkdirs();
        for (File file : files) {
            if (file.isFile()) {
                file.renameTo(new File(target, file.getName()));
            }
        }
    }

    public static File[] listFiles(Context context, String dir) {
        File folder = context.getExternalFilesDir(dir);
        return folder == null ? null : folder.listFiles(File::isFile);
    }

    /** Hands the records on to the push service, which uploads them. */
    public static void upload(Context context, List<String> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        Intent intent = new Intent(ACTION_UPLOAD).setPackage(context.getPackageName());
        intent.putStringArrayListExtra(EXTRA_RECORDS, new ArrayList<>(records));
        context.sendBroadcast(intent);
    }
}
