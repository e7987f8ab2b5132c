/*
 * Holds the answer to a registration. BasicPushStatus's JSON constructor reads code and message,
 * then calls parseValue on the value object, which fills in the push id and its expiry.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** The answer to a registration: the push id and how many seconds it holds. */
public class RegisterStatus extends BasicPushStatus {
    /**
     * parseValue sets these fields during the super constructor, before this class's field
     * initializers run, so adding an initializer here would overwrite the parsed values.
     */
    private String pushId;
    private int expireTime;

    public RegisterStatus() {
    }

    public RegisterStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        pushId = value.optString("pushId", null);
        // optInt gives 0 when expireTime is missing or not a number.
        expireTime = value.optInt("expireTime");
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }
}
