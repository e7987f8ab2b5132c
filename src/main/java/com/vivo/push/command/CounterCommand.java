/*
 * Carries two ints, major and minor, after the GenericMessage fields, under command type 2016,
 * with getters but no setters.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPayload;

public final class CounterCommand extends GenericMessage {
    /**
     * A new instance holds -1 for both and encodes -1, while decode falls back to 1 for a missing
     * key, so a decoded command lacking them reports 1.
     */
    private int major = -1;
    private int minor = -1;

    @Override
    protected final void decode(PushPayload pushPayload) {
        super.decode(pushPayload);
        this.major = pushPayload.get(StringDecoder._se_v1("").intern(), 1);
        this.minor = pushPayload.get(StringDecoder._se_v1("").intern(), 1);
    }

    public final int getMajor() {
        return this.major;
    }

    public final int getMinor() {
        return this.minor;
    }

    @Override
    protected final void encode(PushPayload pushPayload) {
        super.encode(pushPayload);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.major);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.minor);
    }

    public CounterCommand() {
        super(2016);
    }
}
