/*
 * GenericMessage subclass, with its command type chosen by the caller, that carries two string
 * lists, keys and values, after the parent's label and code.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPayload;

import java.util.ArrayList;
import java.util.List;

public final class StringListMessage extends GenericMessage {
    private ArrayList<String> keys = null;
    private ArrayList<String> values = null;

    /**
     * cmdType is passed straight up through GenericMessage and decides which command this instance
     * is.
     */
    public StringListMessage(int cmdType) {
        super(cmdType);
    }

    /**
     * 编码
     */
    @Override
    protected final void encode(PushPayload payload) {
        super.encode(payload);
        // Both lists are written as they are, including null when unset.
        payload.putStringArrayList(StringDecoder._se_v1("").intern(), this.keys);
        payload.putStringArrayList(StringDecoder._se_v1("").intern(), this.values);
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes the message's state.
     */
    public final ArrayList<String> getKeys() {
        return this.keys;
    }

    /**
     * 解码
     */
    @Override
    protected final void decode(PushPayload payload) {
        super.decode(payload);
        this.keys = payload.getStringArrayList(
                StringDecoder._se_v1("").intern());
        this.values = payload.getStringArrayList(
                StringDecoder._se_v1("").intern());
    }

    /**
     * Same shared list as the field, only typed as List.
     */
    public final List<String> getValues() {
        return this.values;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
