package com.xiaomi.cache;

import com.xiaomi.report.data.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;

/** Command records queued by type, written to record files and uploaded from them. */
public interface RecordStore {
    void add(BaseRecord record);

    void flush();

    void sendAll();

    void setPendingRecords(HashMap<String, ArrayList<BaseRecord>> pendingRecords);
}
