package com.huawei.hms.framework.network.grs.utils;

import android.content.Context;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads the GRS config files that ship as the app's assets. */
public final class LocalStorage {
    private LocalStorage() {
    }

    /** The asset's text, or null when it cannot be read. */
    public static String load(String name, Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return new String(IoUtils.toByteArray(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.w("LocalStorage", "no asset " + name, e);
            return null;
        } finally {
            IoUtils.closeSecure(in);
        }
    }
}
