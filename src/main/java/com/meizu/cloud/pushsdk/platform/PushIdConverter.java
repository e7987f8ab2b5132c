package com.meizu.cloud.pushsdk.platform;

/** A push id in the upper case of the device ids it starts with. */
public final class PushIdConverter {
    private PushIdConverter() {
    }

    public static String convert(String pushId) {
        return pushId == null ? null : pushId.toUpperCase();
    }
}
