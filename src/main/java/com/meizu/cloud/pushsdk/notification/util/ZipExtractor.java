/*
 * Unpacks a zip archive into a target directory and then deletes the archive. isExtracted runs
 * extractEntries, which writes each file entry under the target directory through copyStream and
 * adds up the bytes written. After the loop, the directory named by the first file entry's leading
 * path segment is copied up into the target directory and then removed, unless its path equals the
 * target path. Errors are logged rather than thrown, so the caller only sees a byte total.
 */
package com.meizu.cloud.pushsdk.notification.util;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {

    /**
     * Caches the target's absolute path, because extractEntries compares it as a string with the
     * composed top-level directory path.
     */
    public ZipExtractor(String zipFilePath, String targetDirPath) {
        zipFile = new File(zipFilePath);
        targetDir = new File(targetDirPath);
        targetPath = targetDir.getAbsolutePath();
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + zipFile.toString());
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + targetDir.toString());
    }

    /**
     * Extraction runs again on every call, and the archive is deleted afterwards, so a later call
     * usually finds no archive, logs the error and returns false.
     */
    public boolean isExtracted() {
        long size = extractEntries();
        if (size > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the bytes copied so far even when a read or write fails. Closing the buffered
     * wrappers also closes the given streams, so the caller's streams are closed when this
     * returns.
     */
    private int copyStream(InputStream in, OutputStream out) {
        int size = 0;
        byte buf[] = new byte[8192];
        int numRead;
        BufferedInputStream bin = new BufferedInputStream(in, 8192);
        BufferedOutputStream bout = new BufferedOutputStream(out, 8192);
        String mDebugTag = StringDecoder._se_v1("").intern();
        try {
            while ((numRead = bin.read(buf, 0, buf.length)) != -1) {
                bout.write(buf, 0, numRead);
                size += numRead;
            }
            bout.flush();
        } catch (IOException e) {
            DebugLogger.e(mDebugTag, StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            try {
                bout.close();
            } catch (IOException e) {
                DebugLogger.e(mDebugTag, StringDecoder._se_v1("").intern() + e.toString());
            }
            try {
                bin.close();
            } catch (IOException e) {
                DebugLogger.e(mDebugTag, StringDecoder._se_v1("").intern() + e.toString());
            }
        }
        return size;
    }

    private void deleteZip() {
        if (zipFile != null && zipFile.exists()) {
            boolean resp = zipFile.delete();
            String mDebugTag = StringDecoder._se_v1("").intern();
            if (resp) {
                DebugLogger.i(mDebugTag, StringDecoder._se_v1("").intern() + zipFile.toString() + StringDecoder._se_v1("").intern());
            } else {
                DebugLogger.i(mDebugTag, StringDecoder._se_v1("").intern() + zipFile.toString() + StringDecoder._se_v1("").intern());
            }
        }
    }

    /**
     * Returns the total bytes written across entries; a failure partway leaves earlier files on
     * disk and returns their partial total.
     */
    private long extractEntries() {
        ZipFile zip = null;
        long size = 0;
        // currentThreadTimeMillis counts this thread's CPU time, so the logged duration excludes
        // time spent blocked on I/O.
        long start = SystemClock.currentThreadTimeMillis();
        String mDebugTag = StringDecoder._se_v1("").intern();
        boolean needCopy = false;
        String mainDir = null;
        try {
            zip = new ZipFile(zipFile);
            for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {

                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    // Parent directories are created from the file entries below.
                    continue;
                }

                String fileName = entry.getName();
                // A name containing this marker aborts the whole extraction through the generic
                // Exception handler below.
                if (fileName != null && fileName.contains(StringDecoder._se_v1("").intern())) {
                    throw new Exception(StringDecoder._se_v1("").intern());
                }
                // Only the first file entry sets mainDir; the loop assumes every other entry
                // shares that top-level segment.
                if (mainDir == null && fileName != null) {
                    mainDir = fileName.split(StringDecoder._se_v1("").intern())[0];
                    DebugLogger.i(mDebugTag, StringDecoder._se_v1("").intern() + targetDir + StringDecoder._se_v1("").intern() + mainDir);
                }
                if (fileName != null) {
                    // Entry names are resolved relative to targetDir, so nested names create
                    // nested files.
                    File file = new File(targetDir, fileName);
                    if (!file.getParentFile().exists()) {
                        // A failed mkdirs is only logged; the FileOutputStream that follows then
                        // throws and ends extraction.
                        boolean createRet = file.getParentFile().mkdirs();
                        if (createRet) {
                            DebugLogger.i(mDebugTag, StringDecoder._se_v1("").intern() + file.getParentFile().getAbsolutePath());
                        } else {
                            DebugLogger.i(mDebugTag, StringDecoder._se_v1("").intern() + file.getParentFile().getAbsolutePath());
                        }
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    size += copyStream(zip.getInputStream(entry), out);
                    out.close();
                }
            }
            // Contents extracted under the archive's top-level directory are copied up into the target directory.
            String src = targetDir + StringDecoder._se_v1("").intern() + mainDir;
            // When the composed path matches the target path, the files are already in place and
            // no copy or delete is needed.
            if (!targetPath.equals(src)) {
                FileUtils.copyDirectory(src, targetPath);
                needCopy = true;
            }
        } catch (ZipException e) {
            DebugLogger.e(mDebugTag, StringDecoder._se_v1("").intern() + e.toString());
        } catch (IOException e) {
            DebugLogger.e(mDebugTag, StringDecoder._se_v1("").intern() + e.toString());
        } catch (Exception e) {
            DebugLogger.e(mDebugTag, StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    DebugLogger.e(mDebugTag, StringDecoder._se_v1("").intern() + e.toString());
                }
            }
        }
        long end = SystemClock.currentThreadTimeMillis();
        DebugLogger.i(mDebugTag, StringDecoder._se_v1("").intern() + zipFile + StringDecoder._se_v1("").intern() + (end - start));
        // Runs after the archive is closed and only when the copy succeeded, so a failed copy
        // leaves the extracted top-level directory in place.
        if(needCopy) {
            String src = targetDir + StringDecoder._se_v1("").intern() + mainDir;
            FileUtils.deleteDirectory(src);
        }
        // The archive is removed whether extraction succeeded or failed.
        deleteZip();
        return size;
    }

    /**
     * Source archive; deleteZip checks it for null before use.
     */
    private final File zipFile;
    private final File targetDir;
    private final String targetPath;
}
