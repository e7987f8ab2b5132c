/*
 * Reads a cache file named after the app's package from a directory under the external storage
 * path, decodes its bytes and returns them as text in a named charset. It returns null when the
 * file is missing or reading or decoding fails. cachePath builds the path and creates the
 * directory as a side effect. readCache calls it twice, once for the existence check and once to
 * open the stream. Close failures in finally are logged, not thrown.
 */
package com.getui.gtc.store;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.util.crypto.CodecUtil;
import com.getui.gtc.util.log.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class FileCache {

    public static String readCache(Context context) {
        String result = null;
        // With a null context cachePath returns null, and new File(null) throws
        // NullPointerException here, outside the try block, so the exception reaches the caller.
        if (new File(cachePath(context)).exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream bos = null;
            // The file is read in 1024-byte chunks; a 2500-byte file takes reads of 1024, 1024 and
            // 452 bytes before read returns -1.
            byte[] data = new byte[1024];
            try {
                fis = new FileInputStream(cachePath(context));
                bos = new ByteArrayOutputStream();
                int len;
                while ((len = fis.read(data)) != -1) {
                    bos.write(data, 0, len);
                }
                // All bytes are decoded at once after the loop. A decode or charset failure is
                // caught below and leaves result null.
                result = new String(CodecUtil.decode(bos.toByteArray()), StringDecoder._se_v1("").intern());
            } catch (Exception e) {
                DebugLog.logException(e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }
        }
        return result;
    }

    // Creates the cache directory on the sdcard if needed and returns the per-package cache file path
    private static String cachePath(Context context) {
        if (context != null) {
            File file = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern());
            if (!file.exists()) {
                // The result of mkdirs is not checked; if the directory cannot be made, the later
                // existence check in readCache simply reports false.
                file.mkdirs();
            }
            // The file name is the package name plus a fixed suffix, so each package gets its own
            // file inside the shared directory.
            return file.getAbsolutePath() + File.separator + context.getPackageName() + StringDecoder._se_v1("").intern();
        }
        return null;
    }
}
