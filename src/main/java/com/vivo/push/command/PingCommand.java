/*
 * A type 2001 command with no payload fields of its own: decode and encode ignore the payload
 * entirely.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushPayload;

public final class PingCommand extends PushCommand {
    @Override
    protected final void decode(PushPayload pushPayload) {
    }

    @Override
    protected final void encode(PushPayload pushPayload) {
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    public PingCommand() {
        super(2001);
    }
}
