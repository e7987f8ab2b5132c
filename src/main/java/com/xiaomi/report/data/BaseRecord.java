/*
 * Base of the report records. Subclasses extend toJson with their own fields, and serialize turns
 * the result into JSON text.
 */
package com.xiaomi.report.data;

import com.xiaomi.channel.commonutils.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** A report record: its type, event type and event name, serialized as JSON. */
public abstract class BaseRecord {
    public int type;
    public int eventType;
    public String eventName;

    protected JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("eventType", eventType);
        json.put("eventName", eventName);
        return json;
    }

    public String serialize() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            Logger.log(e);
            return null;
        }
    }
}
