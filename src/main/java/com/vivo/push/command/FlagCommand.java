/*
 * A type 0 command whose decode and encode ignore the payload. flag is never assigned here, so
 * isFlag returns Java's default false. Because the class is final and its constructor protected,
 * only code in this package can create one.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushPayload;

public final class FlagCommand extends PushCommand {
    private boolean flag;

    @Override
    protected final void decode(PushPayload pushPayload) {
    }

    @Override
    protected final void encode(PushPayload pushPayload) {
    }

    public final boolean isFlag() {
        return this.flag;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    protected FlagCommand() {
        super(0);
    }
}
