/*
 * Command type 2008 carrying a single text string under one payload key.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushPayload;

public final class TextMessage extends PushCommand {
    private String text;

    public TextMessage(String str) {
        super(2008);
        this.text = str;
    }

    /**
     * Leaves text null until decode fills it.
     */
    public TextMessage() {
        super(2008);
    }

    /**
     * 编码
     */
    @Override
    protected final void encode(PushPayload payload) {
        payload.putString(StringDecoder._se_v1("").intern(), this.text);
    }

    /**
     * 解码
     */
    @Override
    protected final void decode(PushPayload payload) {
        this.text = payload.getString(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
