/*
 * Carries start and end ints after the GenericMessage fields, under command type 12, with getters
 * but no setters. decode passes each field's current value as the default, so a missing key keeps
 * the old value: -1 for a fresh instance, not a fixed fallback as in CounterCommand.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPayload;

public final class RangeCommand extends GenericMessage {
    private int end = -1;
    private int start = -1;

    @Override
    protected final void decode(PushPayload pushPayload) {
        super.decode(pushPayload);
        this.start = pushPayload.get(StringDecoder._se_v1("").intern(), this.start);
        this.end = pushPayload.get(StringDecoder._se_v1("").intern(), this.end);
    }

    @Override
    protected final void encode(PushPayload pushPayload) {
        super.encode(pushPayload);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.start);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.end);
    }

    public final int getEnd() {
        return this.end;
    }

    public final int getStart() {
        return this.start;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    public RangeCommand() {
        super(12);
    }
}
