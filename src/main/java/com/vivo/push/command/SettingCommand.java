/*
 * Carries a name, a count and an enabled flag after the GenericMessage fields, under command type
 * 7. Setters fill the fields before encode writes them in the order name, count, enabled, and
 * decode reads them back in that order. On decode a missing count becomes 0, and enabled takes
 * whatever getBoolean returns.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPayload;

public final class SettingCommand extends GenericMessage {
    /**
     * Starts at 0 and is also 0 after decoding a payload without the count key, so the two cases
     * look the same.
     */
    private int count = 0;
    private boolean enabled = false;
    private String name;

    public final void setCount(int i) {
        this.count = i;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setName(String str) {
        this.name = str;
    }

    @Override
    protected final void decode(PushPayload pushPayload) {
        super.decode(pushPayload);
        this.name = pushPayload.getString(StringDecoder._se_v1("").intern());
        this.count = pushPayload.get(StringDecoder._se_v1("").intern(), 0);
        this.enabled = pushPayload.getBoolean(StringDecoder._se_v1("").intern());
    }

    @Override
    protected final void encode(PushPayload pushPayload) {
        super.encode(pushPayload);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.name);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.count);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.enabled);
    }

    public final int getCount() {
        return this.count;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    public SettingCommand() {
        super(7);
    }
}
