/*
 * Converts a notification item to JSON text and back, and copies an item into the message object
 * the app receives. toItemString and toNotificationItem use the same key names, so an item written
 * by one is read back by the other. msgId is not part of the JSON, and convert is the only method
 * that copies it.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** Notification items to and from their JSON form, and to the form the app sees. */
public final class MessageConverter {
    private MessageConverter() {
    }

    public static String toItemString(InsideNotificationItem item) {
        if (item == null) {
            return null;
        }
        try {
            // JSONObject.put with a null value removes the key, so a null title or URL is absent
            // from the text. The reader's optString(..., null) then restores it as null.
            return new JSONObject().put("title", item.title).put("content", item.content)
                    .put("iconUrl", item.iconUrl).put("coverUrl", item.coverUrl).put("purePicUrl", item.purePicUrl)
                    .put("skipType", item.skipType).put("skipContent", item.skipContent)
                    .put("params", new JSONObject(item.params))
                    .put("showBigPicOnMobileNet", item.showBigPicOnMobileNet).toString();
        } catch (JSONException e) {
            Logger2.error("MessageConverter", "item", e);
            return null;
        }
    }

    /** The item a JSON text describes, null when the text is no JSON object. */
    public static InsideNotificationItem toNotificationItem(String json) {
        try {
            JSONObject object = new JSONObject(json);
            InsideNotificationItem item = new InsideNotificationItem();
            // The null fallback keeps an absent field null, instead of the empty string that the
            // one-argument optString returns.
            item.title = object.optString("title", null);
            item.content = object.optString("content", null);
            item.iconUrl = object.optString("iconUrl", null);
            item.coverUrl = object.optString("coverUrl", null);
            item.purePicUrl = object.optString("purePicUrl", null);
            // A missing skipType reads as 0, and a missing showBigPicOnMobileNet as false.
            item.skipType = object.optInt("skipType");
            item.skipContent = object.optString("skipContent", null);
            item.showBigPicOnMobileNet = object.optBoolean("showBigPicOnMobileNet");
            JSONObject params = object.optJSONObject("params");
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every param value is stored as text, so a number 5 comes back as "5".
                    item.params.put(key, params.getString(key));
                }
            }
            return item;
        } catch (JSONException e) {
            Logger2.error("MessageConverter", json, e);
            return null;
        }
    }

    /**
     * item must not be null. showBigPicOnMobileNet is not carried over to the message.
     */
    public static UPSNotificationMessage convert(InsideNotificationItem item) {
        UPSNotificationMessage message = new UPSNotificationMessage();
        message.msgId = item.msgId;
        message.title = item.title;
        message.content = item.content;
        message.iconUrl = item.iconUrl;
        message.coverUrl = item.coverUrl;
        message.purePicUrl = item.purePicUrl;
        message.skipType = item.skipType;
        message.skipContent = item.skipContent;
        message.params.putAll(item.params);
        return message;
    }
}
