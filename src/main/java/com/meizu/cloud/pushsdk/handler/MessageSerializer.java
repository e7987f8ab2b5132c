/*
 * Writes a message's package names, ids, push timestamp and raw body text into one JSON object and
 * returns its text.
 */
package com.meizu.cloud.pushsdk.handler;

import org.json.JSONException;
import org.json.JSONObject;

/** A message as a JSON text, for an app that takes messages as strings. */
public final class MessageSerializer {
    private MessageSerializer() {
    }

    public static String serialize(MessageV3 message) {
        try {
            // Null fields are left out, since put with a null value removes the key. A
            // JSONException makes the result null instead of a text.
            return new JSONObject().put("packageName", message.getPackageName())
                    .put("uploadDataPackageName", message.getUploadDataPackageName())
                    .put("taskId", message.getTaskId()).put("deviceId", message.getDeviceId())
                    .put("seqId", message.getSeqId()).put("pushTimestamp", message.getPushTimestamp())
                    .put("body", message.getBody()).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
