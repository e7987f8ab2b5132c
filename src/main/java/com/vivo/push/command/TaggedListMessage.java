/*
 * BaseCommand subclass that carries a list of strings; the boolean constructor argument picks
 * command type 2004 when true or 2005 when false, and the string argument goes to BaseCommand.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPayload;

import java.util.ArrayList;

public final class TaggedListMessage extends BaseCommand {
    private ArrayList<String> items;

    public TaggedListMessage(boolean bl, String str, ArrayList<String> list) {
        super(bl ? 2004 : 2005, str);
        // The list reference is kept, not copied, so later changes by the caller show up in the
        // encoded payload.
        this.items = list;
    }

    /**
     * 编码
     */
    @Override
    protected final void encode(PushPayload payload) {
        super.encode(payload);
        payload.putSerializable(StringDecoder._se_v1("").intern(), this.items);
    }

    /**
     * 解码
     */
    @Override
    protected final void decode(PushPayload payload) {
        super.decode(payload);
        this.items = payload.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
