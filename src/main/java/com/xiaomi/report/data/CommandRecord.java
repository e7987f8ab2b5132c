package com.xiaomi.report.data;

/** A command record, queued by its type and written to the record files. */
public class CommandRecord extends BaseRecord {
}
