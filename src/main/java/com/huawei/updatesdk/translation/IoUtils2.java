/*
 * Static helpers for closing a stream without throwing, hashing a file to uppercase hex, and
 * deleting a file tree. closeQuietly and digestFile log their failures instead of throwing them.
 */
package com.huawei.updatesdk.translation;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.log.UpdateLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class IoUtils2 {
    /**
     * Ignores null, and logs and swallows an IOException from close(), so it can be called from
     * finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                UpdateLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
            }
        }
    }

    /**
     * Streams the file through the named MessageDigest in 1 KiB chunks and hex-encodes the result
     * with ByteStore.toHex. For example, "SHA-256" gives 64 characters. Returns null for an empty
     * path, an unknown algorithm, or a missing or unreadable file.
     */
    public static String digestFile(String filePath, String digestAlg) {
        String closeMessage = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        String strResult = null;
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        FileInputStream inputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(digestAlg);
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            long lFileSize = 0;
            while (true) {
                int nLen = inputStream.read(buffer);
                if (-1 == nLen) {
                    break;
                }
                messageDigest.update(buffer, 0, nLen);
                lFileSize += (long) nLen;
            }
            // An empty file yields no digest
            if (lFileSize > 0) {
                strResult = ByteStore.toHex(messageDigest.digest());
            }
        } catch (NoSuchAlgorithmException e) {
            UpdateLog.error(tag, StringDecoder.decode("").intern(), e);
        } catch (FileNotFoundException e) {
            UpdateLog.error(tag, StringDecoder.decode("").intern(), e);
        } catch (IOException e) {
            UpdateLog.error(tag, StringDecoder.decode("").intern(), e);
        } catch (IllegalArgumentException e) {
            UpdateLog.error(tag, StringDecoder.decode("").intern(), e);
        } catch (IndexOutOfBoundsException e) {
            UpdateLog.error(tag, StringDecoder.decode("").intern(), e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    UpdateLog.warn(tag, closeMessage);
                }
            }
        }
        return strResult;
    }

    /**
     * Deletes children before their directory, because a non-empty directory cannot be deleted.
     * Returns true for null or an already-missing path. Only the top-level delete decides the
     * result, so a failed child shows up as the parent's delete returning false.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            if (!fileOrDirectory.exists()) {
                return true;
            }
            if (fileOrDirectory.isFile()) {
                return fileOrDirectory.delete();
            }
            File[] files = fileOrDirectory.listFiles();
            // listFiles() gives null when the directory cannot be listed, and then only the
            // directory itself is tried.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
            return fileOrDirectory.delete();
        }
        return true;
    }
}
