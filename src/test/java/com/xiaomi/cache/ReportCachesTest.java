/*
 * Robolectric tests for the app's stat and record caches. Both caches keep files under the app's
 * external files directory and hand uploads on as broadcasts with ReportUtils.ACTION_UPLOAD. Stat
 * records with the same type and name are merged in memory until flush writes them to a file named
 * by type, name and index. The record store queues command records and writes them to a file named
 * by type and index. The tests create files of chosen sizes to steer which file a flush picks, and
 * read upload broadcasts back from the shadow application.
 */
package com.xiaomi.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.Formatter;

import com.security.app.SecurityApplication;
import com.xiaomi.push.ReportUtils;
import com.xiaomi.report.data.CommandRecord;
import com.xiaomi.report.data.StatRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ReportCachesTest {
    private final SecurityApplication app = (SecurityApplication) RuntimeEnvironment.getApplication();
    private final File dir = app.getExternalFilesDir("");

    /**
     * Type 3 and name open make this record's files 3open0, 3open1 and so on.
     */
    private static StatRecord stat(long count, long sum) {
        StatRecord record = new StatRecord();
        record.eventType = 3;
        record.eventName = "open";
        record.count = count;
        record.sum = sum;
        return record;
    }

    /**
     * setLength gives the file exactly this size with no written content, so the caches see it as
     * that large.
     */
    private File sizedFile(String name, long length) throws Exception {
        File file = new File(dir, name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        }
        return file;
    }

    /**
     * Only broadcasts with the upload action count; any other broadcasts the app sends are
     * ignored.
     */
    private List<Intent> uploads() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> ReportUtils.ACTION_UPLOAD.equals(i.getAction())).collect(Collectors.toList());
    }

    @Test
    public void statEventsAggregateThenFlushToTheFirstNumberedFile() {
        CacheStore cache = app.getStatCache();
        cache.add(stat(1, 10));
        StatRecord second = stat(2, 5);
        cache.add(second);
        // The second add is folded into the earlier totals and written back into the added record:
        // count 1+2=3 and sum 10+5=15.
        assertEquals(3, second.count);
        assertEquals(15, second.sum);

        cache.flush();
        // The lock file's mode is a hidden string: the numbered file is made, the write stops there.
        File first = new File(dir, "3open0");
        assertTrue(first.exists());
        assertEquals(0, first.length());

        StatRecord afterFlush = stat(1, 1);
        cache.add(afterFlush);
        // A record added after the flush keeps its own count of 1, so nothing from before the
        // flush is left to merge with.
        assertEquals("the flush empties the cache", 1, afterFlush.count);
    }

    @Test
    public void statFlushSkipsFullFilesAndGivesUpAfterTwenty() throws Exception {
        CacheStore cache = app.getStatCache();
        // A 2 MiB file at index 0 counts as full, so the flush moves on to index 1.
        sizedFile("3open0", 2 * 1024 * 1024);
        cache.add(stat(1, 1));
        cache.flush();
        assertTrue(new File(dir, "3open1").exists());

        // With indexes 0 to 19 all full, the flush gives up and never creates index 20.
        for (int i = 1; i < 20; i++) {
            sizedFile("3open" + i, 2 * 1024 * 1024);
        }
        cache.add(stat(1, 1));
        cache.flush();
        assertFalse(new File(dir, "3open20").exists());
    }

    @Test
    public void uploadCachedFilesTakesAndDeletesTheStatFiles() throws Exception {
        File statFile = sizedFile("3open0", 10);
        // The stat file is deleted even though nothing from it is uploaded.
        app.getStatCache().uploadCachedFiles();
        assertFalse(statFile.exists());
        // Reading a stat file stops at its lock's hidden mode, so no record is handed on.
        assertTrue(uploads().isEmpty());
    }

    @Test
    public void commandRecordsQueueByTypeAndSendToTheirRecordFile() {
        RecordStore store = app.getRecordCache();
        CommandRecord record = new CommandRecord();
        record.type = 7;
        store.add(record);
        store.add(stat(1, 1));
        store.sendAll();
        // The file is made; the lock's hidden mode stops the write.
        File recordFile = new File(dir, "70");
        assertTrue(recordFile.exists());
        assertEquals(0, recordFile.length());
        assertFalse("a stat record is no command record", new File(dir, "00").exists());

        // After the file is deleted, a second sendAll finds nothing queued and does not recreate
        // it.
        recordFile.delete();
        store.sendAll();
        assertFalse("sendAll empties the queue", recordFile.exists());
    }

    @Test
    public void flushReplacesAnOversizedRecordFileByOneNoteRecord() throws Exception {
        // 5242880 bytes is 5 MiB, so 71 is one byte over the limit, while 72 holds only 8 bytes.
        File big = sizedFile("71", 5242880L + 1);
        File small = sizedFile("72", 8);
        app.getRecordCache().flush();
        assertFalse(big.exists());
        assertFalse(small.exists());

        assertEquals(1, uploads().size());
        Intent upload = uploads().get(0);
        List<String> records = upload.getStringArrayListExtra(ReportUtils.EXTRA_RECORDS);
        assertEquals(1, records.size());
        // The note record names the oversized file followed by its size as Formatter renders it;
        // both files are deleted and a single upload is sent.
        assertEquals("71" + Formatter.formatFileSize(app, 5242880L + 1),
                new JSONObject(records.get(0)).getString("eventName"));
    }
}
