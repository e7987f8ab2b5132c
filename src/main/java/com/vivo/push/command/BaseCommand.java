/*
 * Base for commands that name a target package: encode writes an alias, the package name, the
 * constant 323, the channel and an optional extra string, and decode reads matching keys back.
 * resolveChannel works out the channel lazily through PackageUtils and caches it in the channel
 * field. It has to run before encode if the encoded channel is to be anything other than -1 or a
 * previously decoded value. Subclasses extend encode and decode by calling super first.
 */
package com.vivo.push.command;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushPayload;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PackageUtils;

public class BaseCommand extends PushCommand {
    /**
     * -1 means not yet resolved, and resolveChannel only computes a value while the field still
     * holds -1.
     */
    private int channel = -1;
    private String extra;
    private String packageName;
    /**
     * Stays -1 until decode fills it, and becomes 0 if the payload lacks the key.
     */
    private long timestamp = -1;
    /**
     * Separate from the type code passed to super; only setType and getType touch it, and neither
     * encode nor decode uses it.
     */
    private int type;
    private String alias = null;

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern();
    }

    public BaseCommand(int type, String packageName) {
        super(type);
        this.packageName = packageName;
    }

    public final int resolveChannel(Context context) {
        if (this.channel == -1) {
            String str = this.packageName;
            if (TextUtils.isEmpty(str)) {
                String tag = StringDecoder._se_v1("").intern();
                Logger2.log(tag, StringDecoder._se_v1("").intern());
                // Fall back to the package name known to the base command
                str = getPackageName();
                if (TextUtils.isEmpty(str)) {
                    Logger2.log(tag, StringDecoder._se_v1("").intern());
                    // Returns without caching, so a later call tries again once a package name is
                    // available.
                    return -1;
                }
            }
            this.channel = PackageUtils.getPackageType(context, str);
            if (!TextUtils.isEmpty(this.extra)) {
                // A non-empty extra overrides what PackageUtils reported: if getPackageType gives
                // 0 and extra is set, 2 is cached and returned.
                this.channel = 2;
            }
        }
        return this.channel;
    }

    public final void setType(int i) {
        this.type = i;
    }

    @Override
    protected void encode(PushPayload pushPayload) {
        pushPayload.put(StringDecoder._se_v1("").intern(), this.alias);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.packageName);
        // Writes the constant 323, not a field of this object.
        pushPayload.put(StringDecoder._se_v1("").intern(), 323L);
        pushPayload.put(StringDecoder._se_v1("").intern(), this.channel);
        // extra is written only when non-empty, so clearExtra before encode keeps it out of the
        // payload.
        if (!TextUtils.isEmpty(this.extra)) {
            pushPayload.put(StringDecoder._se_v1("").intern(), this.extra);
        }
    }

    @Override
    protected void decode(PushPayload pushPayload) {
        this.alias = pushPayload.getString(StringDecoder._se_v1("").intern());
        this.packageName = pushPayload.getString(StringDecoder._se_v1("").intern());
        this.timestamp = pushPayload.get(StringDecoder._se_v1("").intern(), 0L);
        // decode overwrites channel, with 0 when absent, so afterwards it is no longer -1 and
        // resolveChannel will not recompute it.
        this.channel = pushPayload.get(StringDecoder._se_v1("").intern(), 0);
        this.extra = pushPayload.getString(StringDecoder._se_v1("").intern());
    }

    public final int getType() {
        return this.type;
    }

    public final void clearExtra() {
        this.extra = null;
    }

    public final void setAlias(String str) {
        this.alias = str;
    }

    public final String getAlias() {
        return this.alias;
    }
}
