/*
 * Static file-system helpers that copy a directory tree recursively, delete one file or a whole
 * tree from the bottom up, and list the entries of a directory whose names carry a number below a
 * given timestamp. deleteDirectory removes each file through deleteFile and calls itself for
 * subdirectories, so both delete paths refuse the same decoded marker string in a path. The class
 * holds no state.
 */
package com.meizu.cloud.pushsdk.notification.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * 拷贝文件夹
     */
    public static void copyDirectory(String sourceDir, String targetDir) {
        try {
            File targetFile = new File(targetDir);
            // mkdirs also creates missing parents, and its result is ignored, so a target
            // directory that already exists is accepted.
            targetFile.mkdirs();
            String[] files = new File(sourceDir).list();
            for (String fileName : files) {
                File srcFile;
                // This avoids a doubled separator when joining paths: a sourceDir of "a/" plus "x"
                // gives "a/x", and "a" plus "x" also gives "a/x".
                if (sourceDir.endsWith(File.separator)) {
                    srcFile = new File(sourceDir + fileName);
                } else {
                    srcFile = new File(sourceDir + File.separator + fileName);
                }
                // This decoded string is placed between the directory and the entry name in the
                // target paths and in the recursive call.
                String sign = StringDecoder._se_v1("").intern();
                if (srcFile.isFile()) {
                    FileInputStream fileInputStream = new FileInputStream(srcFile);
                    FileOutputStream fileOutputStream = new FileOutputStream(targetDir + sign + srcFile.getName());
                    // The data is copied in 5120-byte chunks until read returns -1. Only the first
                    // length bytes of each chunk are written, so a last partial read of 1000 bytes
                    // writes exactly 1000.
                    byte[] buffer = new byte[5120];
                    int length;
                    while ((length = fileInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    fileInputStream.close();
                } else if (srcFile.isDirectory()) {//如果是子文件夹
                    // The recursive call makes the matching target subdirectory through its own
                    // mkdirs.
                    copyDirectory(sourceDir + sign + fileName, targetDir + sign + fileName);
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole copy and skips the remaining entries. Files already
            // copied stay in place.
            e.printStackTrace();
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePathName) {
        // A null or empty path returns false without touching the file system.
        if (TextUtils.isEmpty(filePathName)) {
            return false;
        }
        // Any path containing the decoded marker string is refused.
        if (filePathName.contains(StringDecoder._se_v1("").intern())) {
            return false;
        }
        File file = new File(filePathName);
        // Only existing regular files are deleted. Directories and missing paths return false.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除文件夹和文件夹里面的文件
     */
    public static boolean deleteDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.contains(StringDecoder._se_v1("").intern())) {
            return false;
        }
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // flag holds the result of the last child deletion. The loop stops at the first failure,
        // which leaves the rest of the tree in place.
        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // The directory is removed only after all its children are gone, because File.delete fails
        // on a non-empty directory.
        return dirFile.delete();
    }

    /**
     * 获取该文件夹下早于指定时间戳的文件
     */
    public static File[] listFilesOlderThan(String path, final String timeStampBefore) {
        File dir = new File(path);
        // If path is not a directory, the result is this empty array rather than null.
        File[] files = new File[0];
        if (dir.isDirectory()) {
            files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    String fileName = file.getName();
                    // String.split takes the decoded string as a regular expression. The second
                    // piece is read as the entry's number.
                    String[] complexName = fileName.split(StringDecoder._se_v1("").intern());
                    try {
                        String timeStampMillFile = complexName[1];
                        long longOldTime = Long.valueOf(timeStampBefore);
                        long longTimeMillFile = Long.valueOf(timeStampMillFile);
                        // Only strictly older entries are accepted. With timeStampBefore "2000",
                        // an entry whose second piece is "1000" is accepted and one with "2000" is
                        // rejected.
                        return longOldTime <= longTimeMillFile ? false : true;
                    } catch (Exception e) {
                        String errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
                        DebugLogger.e(StringDecoder._se_v1("").intern(), errorMessage);
                    }
                    // A name without a second piece, or with a non-numeric value, throws inside
                    // the try. Such an entry is logged and then included.
                    return true;
                }
            });
        }
        return files;
    }

}
