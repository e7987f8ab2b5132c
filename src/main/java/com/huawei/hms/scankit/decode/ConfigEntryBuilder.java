package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.text.TextUtils;

/**
 * Picks the id an upload identifies itself by: the value when flag 4 allows it, else the alternate value
 * (flag 2), else the extra value (flag 1); the value is hashed, the others sent as they are.
 */
abstract class ConfigEntryBuilder {
    abstract String getValue();

    abstract String hash(String value);

    abstract String getAlternateValue();

    abstract String getExtraValue();

    abstract int getFlags();

    ConfigEntry build(Context context) {
        int flags = getFlags();
        if ((flags & 4) != 0 && !TextUtils.isEmpty(getValue())) {
            return new ConfigEntry(ConfigEntry.Type.PRIMARY, hash(getValue()));
        }
        if ((flags & 2) != 0 && !TextUtils.isEmpty(getAlternateValue())) {
            return new ConfigEntry(ConfigEntry.Type.SECONDARY, getAlternateValue());
        }
        if ((flags & 1) != 0 && !TextUtils.isEmpty(getExtraValue())) {
            return new ConfigEntry(ConfigEntry.Type.TERTIARY, getExtraValue());
        }
        return new ConfigEntry(ConfigEntry.Type.TERTIARY, "");
    }
}
