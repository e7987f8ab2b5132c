/*
 * Reads a ringtone title from JSON. The title is null when the key is missing, and
 * NotificationBase then sets no sound.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

/** A notification's ringtone, by title. */
public class AdvanceSettingEx {
    private String soundTitle;

    public static AdvanceSettingEx parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdvanceSettingEx setting = new AdvanceSettingEx();
        setting.soundTitle = json.optString("soundTitle", null);
        return setting;
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }
}
