/*
 * Keeps an in-memory list of push messages mirrored in a SQLite table through a single shared
 * instance. load fills the list from the table and deletes rows that are too old or retried too
 * often. add, deleteById and updateRecord change the list at once, then hand the matching database
 * write to NetEngine as a DbTask job. The list is a CopyOnWriteArrayList, so the scans in
 * findById, countByType and removeFirstOfType iterate a snapshot without a lock.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.BytesCodec;
import com.igexin.net.NetEngine;
import com.igexin.push.task.DbTask;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.bean.PushMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageStore implements DataStore {

    private static final String TABLE = "";
    /**
     * Caps the whole list at 318 for every type except 2 and 7, which pass this check because they
     * replace an existing entry.
     */
    private static final int MAX_TOTAL = 318;
    /**
     * Used only for type 3; types 5 and 8 are capped at 3 and type 6 at 10 directly in add.
     */
    private static final int MAX_PER_TYPE = 300;
    private static volatile MessageStore instance;

    public final List<PushMessage> entries = new CopyOnWriteArrayList<>();

    private MessageStore() {
    }

    /**
     * Double-checked locking; the volatile field makes a thread that sees a non-null instance also
     * see it fully constructed.
     */
    public static MessageStore getInstance() {
        if (instance == null) {
            synchronized (MessageStore.class) {
                if (instance == null) {
                    instance = new MessageStore();
                }
            }
        }
        return instance;
    }

    public final void add(PushMessage msg) {
        // Example: with 318 entries a type 3 message is dropped here with no database write, while
        // a type 2 message goes on to replace its predecessor.
        if (entries.size() >= MAX_TOTAL && msg.type != 2 && msg.type != 7) {
            return;
        }
        // Types 2 and 7 replace the stored one of their type; other types are capped.
        switch (msg.type) {
            case 2:
                // Only the first stored message of this type is removed, with a waiting delete, so
                // the count of this type does not grow when one already exists.
                removeFirstOfType(msg.type);
                break;
            case 3:
                if (countByType((byte) 3) >= MAX_PER_TYPE) return;
                break;
            case 5:
                if (countByType((byte) 5) >= 3) return;
                break;
            case 6:
                if (countByType((byte) 6) >= 10) return;
                break;
            case 7:
                removeFirstOfType(msg.type);
                break;
            case 8:
                if (countByType((byte) 8) >= 3) return;
                break;
            default:
                break;
        }
        // The list changes before the database task runs, so findById sees the message even before
        // the row is written.
        entries.add(msg);
        // The ContentValues are built now from the message's current fields, so later in-place
        // changes such as updateRecord's are not part of this write; replace overwrites any row
        // with the same key.
        NetEngine.getInstance().submit(new DbTask(toValues(msg)) {
            @Override
            public final void execute() {
                database.replace(StringDecoder._se_v1(TABLE).intern(), null, values);
            }
        }, false, true);
    }


    public final PushMessage findById(long id) {
        for (PushMessage msg : entries) {
            if (msg.id == id) return msg;
        }
        return null;
    }

    /**
     * The list entry is removed only when found, but the delete keyed by id is submitted either
     * way. The wait flag goes in as the first submit flag and its negation as the second.
     */
    public final void deleteById(long id, boolean wait) {
        PushMessage msg = findById(id);
        if (msg != null) {
            entries.remove(msg);
        }
        NetEngine.getInstance().submit(new DbTask(toValues(msg)) {
            @Override
            public final void execute() {
                database.delete(StringDecoder._se_v1(TABLE).intern(), StringDecoder._se_v1("").intern(), new String[]{String.valueOf(id)});
            }
        }, wait, !wait);
    }

    /**
     * Any exception is swallowed so that add still appends the new message.
     */
    private void removeFirstOfType(byte type) {
        try {
            PushMessage found = null;
            for (PushMessage msg : entries) {
                if (msg.type == type) {
                    found = msg;
                    break;
                }
            }
            if (found != null) {
                deleteById(found.id, true);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Advances time and count in place on the shared object, then rewrites the whole row keyed by
     * id; an unknown id returns false with no database work. The count it raises is what load
     * compares against the retry limit.
     */
    public final boolean updateRecord(long id, long newTime) {
        PushMessage msg = findById(id);
        if (msg != null) {
            msg.time = newTime;
            msg.count++;
            NetEngine.getInstance().submit(new DbTask(toValues(msg)) {
                @Override
                public final void execute() {
                    database.update(StringDecoder._se_v1(TABLE).intern(), values, StringDecoder._se_v1("").intern(),
                            new String[]{String.valueOf(id)});
                }
            }, true, true);
            return true;
        }
        return false;
    }

    private int countByType(byte type) {
        int count = 0;
        for (PushMessage msg : entries) {
            if (msg.type == type) count++;
        }
        return count;
    }

    private List<PushMessage> getEntries() {
        return this.entries;
    }

    @Override
    public final void load(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            cursor = database.query(
                    StringDecoder._se_v1(TABLE).intern(),
                    new String[]{
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern()
                    }, null, null, null, null, null
            );
            long now = System.currentTimeMillis();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    byte type = (byte) cursor.getInt(2);
                    long time = cursor.getLong(3);
                    int count = cursor.getInt(4);

                    // Records older than three days or retried too often are deleted.
                    boolean expired = time != 0 && (now - time) > 259200000;
                    // Rows whose count has reached PushConfig.MAX_RETRY - 1 are removed instead of
                    // loaded.
                    if (expired || count >= PushConfig.MAX_RETRY - 1) {
                        // Expired rows are never added to the list; deleteById still issues the
                        // table delete because it does not require a list hit.
                        deleteById(id, true);
                    } else {
                        // BytesCodec.decode reverses the encoding toValues applies to the content
                        // bytes.
                        String content = new String(BytesCodec.decode(cursor.getBlob(1)));
                        PushMessage msg = new PushMessage(id, content, type, time);
                        msg.count = count;
                        entries.add(msg);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void save(SQLiteDatabase database) {
    }

    /**
     * Returns null for a null message; otherwise a fresh ContentValues holding the message's field
     * values at call time.
     */
    public static ContentValues toValues(PushMessage msg) {
        if (msg == null) return null;
        ContentValues values = new ContentValues();
        values.put(StringDecoder._se_v1("").intern(), msg.id);
        values.put(StringDecoder._se_v1("").intern(), BytesCodec.encode(msg.content.getBytes()));
        values.put(StringDecoder._se_v1("").intern(), msg.type);
        values.put(StringDecoder._se_v1("").intern(), msg.time);
        values.put(StringDecoder._se_v1("").intern(), msg.count);
        return values;
    }
}
