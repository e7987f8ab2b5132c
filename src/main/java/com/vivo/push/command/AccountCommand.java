/*
 * Carries an account name, password and email as three string entries of a PushPayload, on top of
 * whatever GenericMessage reads and writes. decode and encode both call the superclass first and
 * then handle the three fields in the same order, so the two stay mirror images. Only the name and
 * email have getters, and no setters exist, so the fields are filled only by decode.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPayload;

public final class AccountCommand extends GenericMessage {
    private String accountEmail;
    private String accountName;
    private String accountPassword;

    @Override
    protected final void decode(PushPayload pushPayload) {
        super.decode(pushPayload);
        this.accountName = pushPayload.getString(StringDecoder._se_v1("").intern());
        this.accountPassword = pushPayload.getString(StringDecoder._se_v1("").intern());
        // The three reads must keep the same keys as the three writes in encode, or a round trip
        // would swap or lose fields.
        this.accountEmail = pushPayload.getString(StringDecoder._se_v1("").intern());
    }

    @Override
    protected final void encode(PushPayload pushPayload) {
        super.encode(pushPayload);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.accountName);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.accountPassword);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.accountEmail);
    }

    public final String getAccountEmail() {
        return this.accountEmail;
    }

    public final String getAccountName() {
        return this.accountName;
    }

    @Override
    public final String toString() {
        // The result includes none of the account fields, so logging the command does not print
        // the name, password or email.
        return StringDecoder._se_v1("").intern();
    }

    /**
     * The caller picks the command type code, which goes straight to GenericMessage.
     */
    public AccountCommand(int i) {
        super(i);
    }
}
