/*
 * Command type 20 that adds a long timestamp and an int priority after the identifier and msgId
 * fields of AbstractStringMessage.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPayload;

public final class NumberedMessage extends AbstractStringMessage {
    /**
     * -1 means no timestamp; getTimestampString maps it to null.
     */
    private long timestamp = -1;
    private int priority;

    public NumberedMessage() {
        super(20);
    }

    /**
     * 编码
     */
    @Override
    protected final void encode(PushPayload payload) {
        super.encode(payload);
        payload.putLong(StringDecoder._se_v1("").intern(), this.timestamp);
        payload.putInt(StringDecoder._se_v1("").intern(), this.priority);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * 解码
     */
    @Override
    protected final void decode(PushPayload payload) {
        super.decode(payload);
        // The current value is the default, so a missing key keeps -1 unless a timestamp was
        // already set.
        this.timestamp =
                payload.getLong(StringDecoder._se_v1("").intern(), this.timestamp);
        // Unlike the timestamp, a missing priority decodes as 0.
        this.priority = payload.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public final String getTimestampString() {
        // For example 1500 becomes "1500", while -1 yields null.
        return this.timestamp == -1 ? null : String.valueOf(this.timestamp);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
