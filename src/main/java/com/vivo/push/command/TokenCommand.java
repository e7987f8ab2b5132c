/*
 * Carries a single token string under command type 2013. Unlike the BaseCommand subclasses, decode
 * and encode do not call super, so only the token key is read or written. The one-argument
 * constructor chains to the no-argument one for the type, then sets the token.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushPayload;

public final class TokenCommand extends PushCommand {
    private String token;

    @Override
    protected final void decode(PushPayload pushPayload) {
        this.token = pushPayload.getString(StringDecoder._se_v1("").intern());
    }

    @Override
    protected final void encode(PushPayload pushPayload) {
        pushPayload.put(StringDecoder._se_v1("").intern(), this.token);
    }

    public TokenCommand() {
        super(2013);
    }

    public TokenCommand(String str) {
        this();
        this.token = str;
    }
}
