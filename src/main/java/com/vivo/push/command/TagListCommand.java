/*
 * Carries a list of tags after the GenericMessage fields, under command type 8. With no setter,
 * tags come only from decode, so a freshly built instance encodes a null list. getTags hands out
 * the stored list itself, not a copy.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPayload;

import java.util.ArrayList;

public final class TagListCommand extends GenericMessage {
    private ArrayList<String> tags;

    @Override
    protected final void decode(PushPayload pushPayload) {
        super.decode(pushPayload);
        this.tags = pushPayload.getList(StringDecoder._se_v1("").intern());
    }

    @Override
    protected final void encode(PushPayload pushPayload) {
        super.encode(pushPayload);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.tags);
    }

    public final ArrayList<String> getTags() {
        return this.tags;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    public TagListCommand() {
        super(8);
    }
}
