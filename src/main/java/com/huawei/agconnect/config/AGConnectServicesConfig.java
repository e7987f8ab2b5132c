package com.huawei.agconnect.config;

import android.content.Context;

import com.huawei.agconnect.config.a.h;

/** The app's AGConnect settings, from the asset {@value #FILE_NAME}. */
public final class AGConnectServicesConfig {
    public static final String FILE_NAME = "agconnect-services.json";
    private final h reader;

    private AGConnectServicesConfig(Context context) {
        reader = h.create(context, FILE_NAME);
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    /** The value at {@code path} ("client/app_id"), or null. */
    public String getString(String path) {
        return reader.a(path, null);
    }
}
