/*
 * Holds a pass-through message parsed from its JSON text. It can write that text back out, though
 * msgId is kept apart from the JSON.
 */
package com.vivo.push.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A pass-through message: content for the app itself, shown to nobody. */
public final class UnvarnishedMessage {
    private long msgId;
    private int targetType;
    private String tragetContent;
    private String message;

    /**
     * A missing targetType reads as 0, and a missing targetContent or message reads as null.
     */
    public UnvarnishedMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            targetType = object.optInt("targetType");
            tragetContent = object.optString("targetContent", null);
            message = object.optString("message", null);
        } catch (JSONException e) {
            // Text that is not a JSON object is kept whole as the message; targetType then stays 0
            // and targetContent stays null.
            message = json;
        }
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return tragetContent;
    }

    public String getMessage() {
        return message;
    }

    /**
     * JSONObject drops a key that is put with null, so a null targetContent or message is left
     * out. Parsing that output gives null again.
     */
    public String unpackToJson() {
        try {
            return new JSONObject().put("targetType", targetType).put("targetContent", tragetContent)
                    .put("message", message).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
