/*
 * Command type 2011 carrying a single int count, written to and read from the payload under one
 * key.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushPayload;

public final class CounterMessage extends PushCommand {
    private int count = 0;

    public CounterMessage() {
        super(2011);
    }

    /**
     * 编码
     */
    @Override
    protected final void encode(PushPayload payload) {
        payload.putInt(StringDecoder._se_v1("").intern(), this.count);
    }

    @Override
    public final boolean isSupported() {
        // Reports support unconditionally; no state is checked.
        return true;
    }

    public final int getCount() {
        return this.count;
    }

    /**
     * 解码
     */
    @Override
    protected final void decode(PushPayload payload) {
        // An absent key decodes as 0, matching the field's initial value.
        this.count = payload.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
