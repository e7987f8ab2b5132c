/*
 * Reads the isBrightRemind flag from JSON. A null JSON gives null, and a missing key gives false.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

/** Whether a notification waits for the screen to be on. */
public class BrightRemindSetting {
    private final boolean isBrightRemind;

    BrightRemindSetting(boolean isBrightRemind) {
        this.isBrightRemind = isBrightRemind;
    }

    public static BrightRemindSetting parse(JSONObject json) {
        return json == null ? null : new BrightRemindSetting(json.optBoolean("isBrightRemind"));
    }

    public boolean getIsBrightRemind() {
        return isBrightRemind;
    }
}
