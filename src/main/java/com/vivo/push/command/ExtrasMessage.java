/*
 * Command type 2012 that carries a string map of extras and a long sequenceId, with the map stored
 * as a Serializable. showMessage logs the sequenceId together with one value picked from the
 * extras, and toString shows only the sequenceId.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushPayload;
import com.vivo.push.util.Logger2;

import java.util.HashMap;

public final class ExtrasMessage extends PushCommand {
    private long sequenceId;
    private HashMap<String, String> extras;

    /**
     * Sets sequenceId after the no-arg constructor has fixed the command type to 2012.
     */
    public ExtrasMessage(long j) {
        this();
        this.sequenceId = j;
    }

    public ExtrasMessage() {
        super(2012);
    }

    public final void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    /**
     * 编码
     */
    @Override
    public final void encode(PushPayload payload) {
        payload.putSerializable(StringDecoder._se_v1("").intern(), this.extras);
        payload.putLong(StringDecoder._se_v1("").intern(), this.sequenceId);
    }

    public final void showMessage() {
        String tag = StringDecoder._se_v1("").intern();
        String str;
        if (this.extras == null) {
            // With no extras a fixed message is logged instead of the sequenceId line.
            str = StringDecoder._se_v1("").intern();
        } else {
            StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringBuilder.append(this.sequenceId).append(StringDecoder._se_v1("").intern());
            String str2 = this.extras.get(StringDecoder._se_v1("").intern());
            if (TextUtils.isEmpty(str2)) {
                // Falls back to a second key when the first value is null or empty; if both are
                // missing, StringBuilder.append adds the text "null".
                str2 = this.extras.get(StringDecoder._se_v1("").intern());
            }
            str = stringBuilder.append(str2).toString();
        }
        Logger2.d(tag, str);
    }

    /**
     * 解码
     */
    @Override
    public final void decode(PushPayload payload) {
        // Whatever is stored under the key must be a HashMap or null, otherwise the cast throws
        // ClassCastException.
        this.extras = (HashMap) payload.getSerializable(StringDecoder._se_v1("").intern());
        // The current sequenceId is the default, so a payload without the key keeps the value set
        // by the constructor (0 for the no-arg form).
        this.sequenceId = payload.getLong(StringDecoder._se_v1("").intern(), this.sequenceId);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
        stringBuilder.append(this.sequenceId).append(StringDecoder._se_v1("").intern());
        return stringBuilder.toString();
    }
}
