/*
 * Reads the sound, lights and vibrate switches from a notification's JSON. Each switch defaults to
 * on, and NotificationBase turns them into the notification's default alerts.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

/** How a notification alerts: sound, lights, vibration. */
public class AdvanceSetting {
    /**
     * Final but still changeable: parse and the setters write its fields in place.
     */
    private final NotifyType notifyType = new NotifyType();

    public static class NotifyType {
        boolean sound = true;
        boolean lights = true;
        boolean vibrate = true;

        public void setSound(boolean sound) {
            this.sound = sound;
        }

        public void setLights(boolean lights) {
            this.lights = lights;
        }

        public void setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
        }

        public boolean isSound() {
            return sound;
        }

        public boolean isLights() {
            return lights;
        }

        public boolean isVibrate() {
            return vibrate;
        }
    }

    /**
     * A null JSON gives a null setting, which NotificationBase treats as leaving the defaults
     * unset.
     */
    public static AdvanceSetting parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdvanceSetting setting = new AdvanceSetting();
        // A missing key keeps the switch on, so {"lights": false} turns off lights only.
        setting.notifyType.sound = json.optBoolean("sound", true);
        setting.notifyType.lights = json.optBoolean("lights", true);
        setting.notifyType.vibrate = json.optBoolean("vibrate", true);
        return setting;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }
}
