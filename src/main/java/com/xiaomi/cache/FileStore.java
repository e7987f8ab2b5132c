/*
 * Stores aggregated StatRecord totals as text, one line per distinct record key, holding the key
 * and a count-and-sum pair. appendRecords locks a companion lock file, reads the existing map,
 * adds each record's count and sum to its key and rewrites the whole file. readRecords takes the
 * same lock, turns each line back into a StatRecord carrying its totals and returns serialized
 * strings, then deletes the lock file. toKey builds the text that parseRecord splits, so the two
 * must change together. All separators and suffixes are decoded at runtime.
 */
package com.xiaomi.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.FileHelper;
import com.xiaomi.report.data.BaseRecord;
import com.xiaomi.report.data.StatRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FileStore {

    /**
     * Joins type, name, status code and result code with one decoded separator. Records that agree
     * on all four share one total. parseRecord reads the name back correctly only if it does not
     * contain the separator.
     */
    public static String toKey(StatRecord r) {
        String separator = StringDecoder._se_v1("").intern();
        return r.eventType + separator + r.eventName + separator + r.statusCode + separator + r.resultCode;
    }

    /**
     * Returns null for empty input, for fewer than four fields, for any empty field among the
     * first four, or when type, status or result is not an integer. Fields after the fourth are
     * ignored.
     */
    private static StatRecord parseRecord(String record) {
        StatRecord statRecord = null;
        try {
            // String.split reads its argument as a regular expression and drops trailing empty
            // strings.
            String[] segs = TextUtils.isEmpty(record) ? null : record.split(StringDecoder._se_v1("").intern());
            if (segs != null && segs.length >= 4 && !TextUtils.isEmpty(segs[0]) && !TextUtils.isEmpty(segs[1])
                    && !TextUtils.isEmpty(segs[2]) && !TextUtils.isEmpty(segs[3])) {
                statRecord = new StatRecord();
                statRecord.eventType = Integer.parseInt(segs[0]);
                statRecord.eventName = segs[1];
                statRecord.statusCode = Integer.parseInt(segs[2]);
                statRecord.resultCode = Integer.parseInt(segs[3]);
            }
        } catch (Exception e) {
            Logger.logWarning(StringDecoder._se_v1("").intern());
        }
        return statRecord;
    }

    /**
     * Returns {0, 0} when the text has fewer than two parts, and null when either part is not a
     * valid long.
     */
    private static long[] parseTimes(String time) {
        long[] value = new long[2];
        try {
            String[] times = time.split(StringDecoder._se_v1("").intern());
            if (times.length >= 2) {
                value[0] = Long.parseLong(times[0].trim());
                value[1] = Long.parseLong(times[1].trim());
            }
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
        return value;
    }


    /**
     * Replaces the file rather than appending to it. An empty map writes nothing and leaves any
     * existing file in place. Lines come out in HashMap iteration order, which is unspecified.
     */
    private static void writeMap(String filePath, HashMap<String, String> map) {
        if (TextUtils.isEmpty(filePath) || map == null || map.size() == 0) {
            return;
        }

        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            for (String key : map.keySet()) {
                String timesStr = map.get(key);
                writer.write(key + StringDecoder._se_v1("").intern() + timesStr);
                writer.newLine();
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            FileHelper.closeQuietly(writer);
        }
    }

    /**
     * Returns an empty map for an empty path or a missing file. Lines without two non-empty parts
     * are skipped, and a later line with the same key overwrites an earlier one. On a read error
     * it returns whatever was read up to that point.
     */
    private static HashMap<String, String> readMap(String path) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(path)) {
            return map;
        }

        File f = new File(path);
        if (!f.exists()) {
            return map;
        }

        BufferedReader reader = null;
        String line;

        try {
            reader = new BufferedReader(new FileReader(path));
            while ((line = reader.readLine()) != null) {
                String[] arr = line.split(StringDecoder._se_v1("").intern());
                if (arr.length < 2 || TextUtils.isEmpty(arr[0]) || TextUtils.isEmpty(arr[1])) {
                    continue;
                }

                map.put(arr[0], arr[1]);
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            FileHelper.closeQuietly(reader);
        }
        return map;
    }

    /**
     * Elements must be StatRecord. A cast failure is caught by the Throwable handler, which
     * abandons the whole batch before writeMap runs. The null checks happen before the try block.
     */
    public static void appendRecords(String path, BaseRecord[] records) {
        if (records.length <= 0 || TextUtils.isEmpty(path)) {
            return;
        }
        RandomAccessFile lockFile = null;
        FileLock lock = null;
        HashMap<String, String> map;
        try {
            // The lock goes on a separate file named by the path plus a decoded suffix, leaving
            // the data file free to be deleted and rewritten. lock() blocks until it gets an
            // exclusive lock.
            File lockFilePath = new File(path + StringDecoder._se_v1("").intern());
            FileHelper.ensureFileExists(lockFilePath);
            lockFile = new RandomAccessFile(lockFilePath, StringDecoder._se_v1("").intern());
            lock = lockFile.getChannel().lock();

            map = readMap(path);
            for (BaseRecord r : records) {
                if (r == null) {
                    continue;
                }
                String key = toKey((StatRecord)r);
                long count = ((StatRecord)r).count;
                long sum = ((StatRecord)r).sum;
                // Records with a non-positive count or a negative sum are skipped.
                if (TextUtils.isEmpty(key) || count <= 0 || sum < 0) {
                    continue;
                }
                String times = map.get(key);
                boolean newData = TextUtils.isEmpty(times);
                String dot = StringDecoder._se_v1("").intern();
                if (newData) {
                    times = count + dot + sum;
                } else {
                    // A stored "2,10" merged with count 1 and sum 5 becomes "3,15", where the
                    // comma stands for the decoded separator. A stored value that cannot be
                    // parsed, or has a non-positive count, is overwritten with the new values
                    // alone.
                    long[] oldValues = parseTimes(times);
                    if (oldValues != null && oldValues[0] > 0 && oldValues[1] >= 0) {
                        count = count + oldValues[0];
                        sum = sum + oldValues[1];
                        times = count + dot + sum;
                    } else {
                        times = count + dot + sum;
                    }
                }
                map.put(key, times);
            }
            // The merged map is written back while the lock is still held. A concurrent
            // readRecords on the same path therefore waits for this call to finish.
            writeMap(path, map);
        } catch (Throwable e) {
            Logger.logWarning(StringDecoder._se_v1("").intern());
        } finally {
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
            FileHelper.closeQuietly(lockFile);
        }
    }

    /**
     * Returns one serialized record per valid line. The list is empty for an empty path or a
     * missing file. On a read error it holds the lines parsed so far.
     */
    public static List<String> readRecords(String path) {
        List<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(path)) {
            return list;
        }

        File f = new File(path);
        if (!f.exists()) {
            return list;
        }

        RandomAccessFile lockFile = null;
        FileLock lock = null;
        File lockFilePath = null;
        BufferedReader reader = null;
        String line;
        try {
            lockFilePath = new File(path + StringDecoder._se_v1("").intern());
            FileHelper.ensureFileExists(lockFilePath);
            lockFile = new RandomAccessFile(lockFilePath, StringDecoder._se_v1("").intern());
            lock = lockFile.getChannel().lock();

            //record, times
            reader = new BufferedReader(new FileReader(path));
            while ((line = reader.readLine()) != null) {
                String[] arr = line.split(StringDecoder._se_v1("").intern());
                if (arr.length < 2 || TextUtils.isEmpty(arr[0]) || TextUtils.isEmpty(arr[1])) {
                    continue;
                }

                String record = arr[0];
                String times = arr[1];
                StatRecord recordObj = parseRecord(record);
                // The times are parsed only when the record part was parsed.
                long[] values = recordObj == null ? null : parseTimes(times);
                if (recordObj == null || values == null ) {
                    continue;
                }
                // The totals come from the file line, not from the new StatRecord's defaults.
                recordObj.count = values[0];
                recordObj.sum = values[1];
                if (recordObj != null) {
                    list.add(recordObj.serialize());
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
            FileHelper.closeQuietly(lockFile);
            FileHelper.closeQuietly(reader);
            // Only the lock file is removed here. The data file is left for the caller, and
            // EventCache deletes it after reading.
            if (lockFilePath != null) {
                lockFilePath.delete();
            }
        }

        return list;
    }
}
