/*
 * Abstract GenericMessage subclass that adds an identifier string and a long msgId to the payload,
 * written and read after the parent's label and code. Subclasses call super.encode and
 * super.decode first, then add their own fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPayload;

public abstract class AbstractStringMessage extends GenericMessage {
    private long msgId;
    private String identifier;

    public AbstractStringMessage(int msgId) {
        super(msgId);
    }

    /**
     * 编码
     */
    @Override
    protected void encode(PushPayload payload) {
        super.encode(payload);
        payload.putString(StringDecoder._se_v1("").intern(), this.identifier);
        payload.putLong(StringDecoder._se_v1("").intern(), this.msgId);
    }

    /**
     * 解码
     */
    @Override
    protected void decode(PushPayload payload) {
        super.decode(payload);
        this.identifier = payload.getString(StringDecoder._se_v1("").intern());
        // A payload without this key yields -1, so a decoded msgId of -1 means none was sent.
        this.msgId =
                payload.getLong(StringDecoder._se_v1("").intern(), -1L);
    }

    public final long getMsgId() {
        return this.msgId;
    }

    public final String getIdentifier() {
        return this.identifier;
    }
}
