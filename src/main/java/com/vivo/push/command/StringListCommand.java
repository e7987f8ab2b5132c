/*
 * Adds a list of strings to the BaseCommand fields, written and read after the base entries. The
 * constructor picks type 2002 when isPrimary is true and 2003 otherwise, and toString prefixes
 * describe().
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPayload;

import java.util.ArrayList;

public final class StringListCommand extends BaseCommand {
    private ArrayList<String> strings;

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern() + describe();
    }

    /**
     * The list is kept by reference, so later changes by the caller show up in the next encode.
     */
    public StringListCommand(boolean isPrimary, String packageName, ArrayList<String> arrayList) {
        super(isPrimary ? 2002 : 2003, packageName);
        this.strings = arrayList;
    }

    @Override
    public final void encode(PushPayload pushPayload) {
        super.encode(pushPayload);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.strings);
    }

    @Override
    public final void decode(PushPayload pushPayload) {
        super.decode(pushPayload);
        // Replaces the list passed to the constructor with whatever getList returns for the key.
        this.strings = pushPayload.getList(StringDecoder._se_v1("").intern());
    }
}
