/*
 * Base command that carries a label string and an int code, and is the parent of the identifier,
 * result and string-list messages. encode writes label then code; decode reads them back in the
 * same order.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushPayload;

public class GenericMessage extends PushCommand {
    private int code = 0;
    private String label = null;

    public GenericMessage(int msgId) {
        super(msgId);
    }

    /**
     * 编码
     */
    @Override
    protected void encode(PushPayload payload) {
        payload.putString(StringDecoder._se_v1("").intern(), this.label);
        payload.putInt(StringDecoder._se_v1("").intern(), this.code);
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getCode() {
        return this.code;
    }

    /**
     * 解码
     */
    @Override
    protected void decode(PushPayload payload) {
        this.label = payload.getString(StringDecoder._se_v1("").intern());
        // Defaulting to the current code keeps its prior value (initially 0) when the payload
        // lacks the key.
        this.code = payload.getInt(
                StringDecoder._se_v1("").intern(), this.code);
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
