/*
 * Command type 6 that adds no fields of its own; encode and decode only delegate to
 * GenericMessage, so it carries just the label and code.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPayload;

public final class ResultMessage extends GenericMessage {
    public ResultMessage() {
        super(6);
    }

    /**
     * 编码
     */
    @Override
    protected final void encode(PushPayload payload) {
        super.encode(payload);
    }

    /**
     * 解码
     */
    @Override
    protected final void decode(PushPayload payload) {
        super.decode(payload);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
