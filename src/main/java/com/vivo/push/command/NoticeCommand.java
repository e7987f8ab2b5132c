/*
 * A type 9 command whose decode and encode only delegate to GenericMessage, so it carries nothing
 * beyond the fields GenericMessage handles.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPayload;

public final class NoticeCommand extends GenericMessage {
    @Override
    protected final void decode(PushPayload pushPayload) {
        super.decode(pushPayload);
    }

    @Override
    protected final void encode(PushPayload pushPayload) {
        super.encode(pushPayload);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    public NoticeCommand() {
        super(9);
    }
}
