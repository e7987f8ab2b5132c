package com.huawei.updatesdk.translation;

/** Shortens a system feature's name for the device's feature signature: the platform's "android." prefix goes. */
public final class StringTranslator {
    static final String PLATFORM_PREFIX = "android.";

    private StringTranslator() {
    }

    public static String translate(String featureName) {
        return featureName.startsWith(PLATFORM_PREFIX) ? featureName.substring(PLATFORM_PREFIX.length()) : featureName;
    }
}
