/*
 * Wraps an UnvarnishedMessage that travels as a JSON string under one payload key, with command
 * type 3. decode rebuilds the message from that string and stamps it with the message id held by
 * the superclass; encode writes it back through unpackToJson. getJson gives the same string, or
 * null while no message is set.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPayload;
import com.vivo.push.model.UnvarnishedMessage;

public final class PassThroughCommand extends AbstractStringMessage {
    protected UnvarnishedMessage message;

    public final UnvarnishedMessage getMessage() {
        return this.message;
    }

    @Override
    protected final void decode(PushPayload pushPayload) {
        super.decode(pushPayload);
        String string = pushPayload.getString(StringDecoder._se_v1("").intern());
        // An empty or missing string leaves message as it was, which is null for a fresh instance,
        // so getJson then returns null.
        if (!TextUtils.isEmpty(string)) {
            this.message = new UnvarnishedMessage(string);
            // Runs after super.decode, copying the id the superclass holds once this payload has
            // been read.
            this.message.setMsgId(getMsgId());
        }
    }

    @Override
    protected final void encode(PushPayload pushPayload) {
        super.encode(pushPayload);
        // Requires message to be non-null, for example set by an earlier decode; unlike getJson
        // there is no null check here.
        pushPayload.put(StringDecoder._se_v1("").intern(), this.message.unpackToJson());
    }

    public final String getJson() {
        if (this.message == null) {
            return null;
        }
        return this.message.unpackToJson();
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    public PassThroughCommand() {
        super(3);
    }
}
