package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONException;
import org.json.JSONObject;

/** A push server answer: its code and message, and the fields of each kind. */
public class BasicPushStatus {
    private String code;
    private String message;

    public BasicPushStatus() {
    }

    /** Reads {"code": …, "message": …, "value": {…}}; the kind reads its own fields from value. */
    public BasicPushStatus(String json) {
        try {
            JSONObject object = new JSONObject(json);
            code = object.optString("code", null);
            message = object.optString("message", null);
            JSONObject value = object.optJSONObject("value");
            if (value != null) {
                parseValue(value);
            }
        } catch (JSONException | NullPointerException e) {
            message = json;
        }
    }

    protected void parseValue(JSONObject value) {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
