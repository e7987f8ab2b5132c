/*
 * Adds an app key, a registration id, a package name and a token to the BaseCommand fields,
 * written after the base entries in encode and read in the same order in decode. The constructor
 * picks type 2006 when isPrimary is true and 2007 otherwise. The clear methods null regId or
 * packageName so the next encode writes null for them.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPayload;

public final class ClientInfoCommand extends BaseCommand {
    private String appKey;
    private boolean enabled = false;
    /**
     * Hides the BaseCommand field of the same name: the constructor sets only the base one, so
     * this one stays null until decode fills it.
     */
    private String packageName;
    private String regId;
    private String token;

    @Override
    public final String toString() {
        // Prefixes the text produced by describe().
        return StringDecoder._se_v1("").intern() + describe();
    }

    public ClientInfoCommand(boolean isPrimary, String packageName) {
        super(isPrimary ? 2006 : 2007, packageName);
    }

    @Override
    public final void encode(PushPayload pushPayload) {
        super.encode(pushPayload);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.appKey);
        // As in BaseCommand, the constant 323 is written here rather than a field value.
        pushPayload.put(StringDecoder._se_v1("").intern(), 323L);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.regId);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.packageName);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.token);
    }

    public final void clearRegId() {
        this.regId = null;
    }

    @Override
    public final void decode(PushPayload pushPayload) {
        super.decode(pushPayload);
        this.appKey = pushPayload.getString(StringDecoder._se_v1("").intern());
        this.regId = pushPayload.getString(StringDecoder._se_v1("").intern());
        this.packageName = pushPayload.getString(StringDecoder._se_v1("").intern());
        this.token = pushPayload.getString(StringDecoder._se_v1("").intern());
    }

    public final void clearPackageName() {
        this.packageName = null;
    }
}
