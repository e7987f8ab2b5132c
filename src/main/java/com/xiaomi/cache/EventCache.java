/*
 * Collects StatRecord events in a map that setCache supplies, grouping them first by event type
 * plus name and then by the full record key, and merging count and sum when a key repeats. flush
 * appends each group to one of up to 20 numbered files under the app's external files directory
 * through FileStore.appendRecords, then empties the map. uploadCachedFiles moves cached files into
 * one directory, reads each back as serialized lines, deletes it and passes the lines to
 * writeLines. add and flush do nothing until setCache has given a non-null map.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.ReportFileUtils;
import com.xiaomi.report.data.BaseRecord;
import com.xiaomi.report.data.StatRecord;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class EventCache implements CacheStore {

    /**
     * The outer key is the event type joined to the event name by a decoded separator. The inner
     * key is FileStore.toKey of the record. The map stays null until setCache is called.
     */
    private HashMap<String, HashMap<String, BaseRecord>> cache;
    protected Context context;

    public EventCache(Context context) {
        this.context = context;
    }

    @Override
    public final void uploadCachedFiles() {
        String fromName = StringDecoder._se_v1("").intern();
        String dirName = StringDecoder._se_v1("").intern();
        ReportFileUtils.moveFiles(context, fromName, dirName);
        File[] file = ReportFileUtils.listFiles(context, dirName);
        if (file != null && file.length > 0) {
            for (File f : file) {
                if (f != null) {
                    // Each file is read under its lock before it is deleted, so its content is
                    // already in the list when the file is gone.
                    List<String> record = FileStore.readRecords(f.getAbsolutePath());
                    f.delete();
                    writeLines(record);
                }
            }
        }
    }

    @Override
    public final void add(BaseRecord record) {
        // Only StatRecord carries count and sum, so any other record is dropped without notice.
        if (!(record instanceof StatRecord)) {
            return;
        }

        if (cache == null) {
            return;
        }

        StatRecord tmp = (StatRecord)record;
        String id = String.valueOf(tmp.eventType) + StringDecoder._se_v1("").intern() + tmp.eventName;
        String key = FileStore.toKey(tmp);
        HashMap<String, BaseRecord> tmpRecords = cache.get(id);
        if (tmpRecords == null) {
            tmpRecords = new HashMap<String, BaseRecord>();
        }

        // A repeat key makes the new record absorb the stored totals and replace it. With stored
        // count 2 and sum 10, and an incoming count 1 and sum 5, the map keeps the incoming
        // object, which now holds 3 and 15. The caller's object is therefore changed.
        StatRecord tmpRecord = (StatRecord)tmpRecords.get(key);
        if (tmpRecord != null) {
            tmp.count += tmpRecord.count;
            tmp.sum += tmpRecord.sum;
        }
        tmpRecords.put(key, tmp);
        // Putting the inner map back is needed when it was just created. For an existing map it is
        // harmless.
        cache.put(id, tmpRecords);
    }

    @Override
    public final void setCache(HashMap<String, HashMap<String, BaseRecord>> c) {
        this.cache = c;
    }

    /**
     * Not final, so a subclass can send the uploaded lines somewhere else.
     */
    public void writeLines(List<String> list) {
        ReportFileUtils.writeRecords(context, list);
    }

    @Override
    public final void flush() {
        if (cache == null) {
            return;
        }
        if (cache.size() > 0) {
            for (String key : cache.keySet()) {
                HashMap<String, BaseRecord> records = cache.get(key);
                if (records != null && records.size() > 0) {
                    // All records in one group share the same type and name, so the first element
                    // is enough to build the file name.
                    BaseRecord[] v = new BaseRecord[records.size()];
                    records.values().toArray(v);
                    int event = v[0].eventType;
                    String key2= v[0].eventName;
                    String fileName = "";
                    String dir = null;
                    // When the type is not positive or the name is empty, fileName stays empty.
                    // The base path is then the directory's own path.
                    if (event > 0 && !TextUtils.isEmpty(key2)) {
                        fileName = String.valueOf(event) + StringDecoder._se_v1("").intern() + key2;
                    }

                    // This returns null when external storage is unavailable. dir then stays null,
                    // the loop is skipped and the group is not written, yet it is still cleared
                    // below.
                    File externalDir = context.getExternalFilesDir(StringDecoder._se_v1("").intern());
                    if (externalDir == null) {
                        Logger.logError(StringDecoder._se_v1("").intern());
                    } else {
                        if (!externalDir.exists()) {
                            externalDir.mkdirs();
                        }
                        dir = new File(externalDir, fileName).getAbsolutePath();
                    }

                    String filePath = null;
                    // use the first of up to 20 numbered files that is available
                    for (int i = 0; i < 20 && !TextUtils.isEmpty(dir); i ++) {
                        // The index is appended with no separator: a base ".../D" gives ".../D0"
                        // through ".../D19".
                        String tmp = dir + i;
                        if (ReportFileUtils.isFileAvailable(context, tmp)) {
                            filePath = tmp;
                            break;
                        }
                    }
                    // If none of the 20 candidates is available, this group is not written.
                    if (!TextUtils.isEmpty(filePath)) {
                        FileStore.appendRecords(filePath, v);
                    }
                }
            }
        }
        // The map is cleared even for groups that could not be written.
        cache.clear();
    }
}
