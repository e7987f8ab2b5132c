/*
 * The base notification styles, each carrying a fixed integer code.
 */
package com.meizu.cloud.pushsdk.notification.model.styleenum;

public enum BaseStyleModel {
    FLYME(0),
    PURE_PICTURE(1),
    ANDROID(2);

    private final int code;

    BaseStyleModel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
